/*
 * Builds a JordanData object from the SAX events of an XML reply made of an Nstatus header, a UK
 * block and an NDS block of row-based sections. startElement sets one flag per open section and
 * turns on elementOn only for known leaf elements, so characters buffers just their text.
 * endElement trims that text, clears the buffer and converts it into the matching field of the
 * record picked by the section flag and by the msdata:rowOrder attribute read at the section's
 * start tag. The EKI, HYOUKA, DIAGRAM and ROSEN rows go into fixed arrays sized from the Count
 * parsed out of Nstatus, so Nstatus and its Count must come before those sections; the other
 * sections use lists that grow one row at a time. All parse state lives in instance fields, so one
 * instance serves one parse at a time.
 */
package kr.co.velvenix.jordan.xml.handler;

import java.util.ArrayList;

import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.JordanData;
import kr.co.velvenix.jordan.xml.data.Nstatus;
import kr.co.velvenix.jordan.xml.data.Rosen;
import kr.co.velvenix.jordan.xml.data.route.Diagram;
import kr.co.velvenix.jordan.xml.data.route.EkiExitInfo;
import kr.co.velvenix.jordan.xml.data.route.Hyouka;
import kr.co.velvenix.jordan.xml.data.route.Route;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The flags and counters below are shared by startElement, characters and endElement; only
 * matching end tags reset them, and startDocument leaves them as they are.
 */
public class JordanContentHandler implements ContentHandler{
	static final String ACT_NAME = "JordanContentHandler";

	boolean isAndroidOS=true;
	
	/**
	 * Top-level section flags, which each callback tests in a fixed order: Nstatus first, then UK,
	 * then NDS.
	 */
	boolean isNStatusOn=false;
	boolean isUkOn=false;
	boolean isNdsOn=false;
	/**
	 * Index of the current row, taken from the msdata:rowOrder attribute of the latest section
	 * start tag; each field end tag in that section writes to the record at this index.
	 */
	int rowOrder=0;
	
	/**
	 * Per-section flags inside NDS; each is set by the section's start tag and cleared by its end
	 * tag, and they decide which record type a field end tag writes to.
	 */
	boolean isEkiListOn = false;
	boolean isHyoukaOn = false;
	boolean isRouteOn = false;
	boolean isFromEkiXYOn = false;
	boolean isToEkiXYOn = false;
	boolean isFromEkiExitInfoOn = false;
	boolean isToEkiExitInfoOn = false;
	boolean isFromEkiListOn = false;
	boolean isToEkiListOn = false;
	boolean isDiagramOn = false;
	boolean isRosenOn = false;

	/**
	 * True only from the start of a recognised leaf element to the next end tag; characters
	 * ignores text while it is false, so whitespace between the children of a container is not
	 * buffered.
	 */
	boolean elementOn=false;
	/**
	 * Trimmed text of the element that just ended; an empty value leaves the target field
	 * untouched.
	 */
	String elementValue=null;
	/**
	 * Collects text across several characters calls, because a SAX parser may deliver one
	 * element's text in pieces; it is emptied at every end tag.
	 */
	StringBuffer stringBuffer = new StringBuffer();

	/**
	 * Target object. Arrays and lists already on it are reused rather than replaced, so rows from
	 * a second parse into the same object land in the same containers.
	 */
	JordanData data;

	/**
	 * A null argument is allowed; startDocument then creates a fresh JordanData.
	 */
	public JordanContentHandler(JordanData data){
		this.data=data;
	}

	public JordanData getData() {
		return data;
	}

	/**
	 * A target set between parses receives the next parse's rows; any containers already on it are
	 * kept, since start tags only create arrays and lists that are still null.
	 */
	public void setData(JordanData data) {
		this.data = data;
	}

	/**
	 * Returns the row count from the parsed Nstatus, used to size the fixed arrays. A negative
	 * count is rejected here, while a count of zero gives an empty array, after which any row in
	 * that section fails checkRowOrder.
	 */
	private int rowCount() throws SAXException {
		int count=data.getNstatus().getCount();
		if(count<0){
			throw new SAXException("Invalid Count: "+count);
		}
		return count;
	}

	/**
	 * Accepts indices 0 to size-1. List-backed sections pass size+1 so that rowOrder may equal the
	 * current list size, which means the next row to append: with two routes stored, rowOrder 2
	 * passes and appends a third, while rowOrder 3 throws.
	 */
	private void checkRowOrder(int size) throws SAXException {
		if(rowOrder<0 || rowOrder>=size){
			throw new SAXException("Invalid rowOrder: "+rowOrder);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		// A target is created only when none was supplied, so a supplied object keeps its content.
		if(data==null){
			data=new JordanData();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Section start tags are checked before the field tests below. An Nstatus tag sets its
		// flag and then falls into the Nstatus branch, where it matches no leaf name, so elementOn
		// stays false for it.
		if("Nstatus".equals(qName)){
			// Nstatus is created on demand here; rowCount reads it later, so the array-sized
			// sections depend on this step having run first.
			if(data.getNstatus()==null){
				data.setNstatus(new Nstatus());
			}
			isNStatusOn=true;
		}else if("UK".equals(qName)){
			isUkOn=true;
		}else if("NDS".equals(qName)){
			isNdsOn=true;
		}
		
		// Only the names listed in the branch for the open section turn elementOn on; any other
		// element inside that section contributes no text.
		if(isNStatusOn){
			if("Status".equals(qName)){
				elementOn=true;
			}else if("Count".equals(qName)){
				elementOn=true;
			}else if("ErrorCode".equals(qName)){
				elementOn=true;
			}else if("ErrorMessage".equals(qName)){
				elementOn=true;
			}
		}else if(isUkOn){
			// GUID and GCount text is buffered, but the UK branch of endElement reacts only to the
			// closing UK tag.
			if("GUID".equals(qName)){
				elementOn=true;
			}else if("GCount".equals(qName)){
				elementOn=true;
			}
		}else if(isNdsOn){
			// EKILIST and EKI count as the same section and fill the same Eki array.
			if("EKILIST".equals(qName) || "EKI".equals(qName)){
				if(data.getEkis()==null){
					// The array is sized once, from the Count already parsed in Nstatus, and later
					// rows reuse it.
					int count=rowCount();
					data.setEkis(new Eki[count]);
				}
				// getValue returns null when the attribute is absent, and Integer.parseInt then
				// throws NumberFormatException, which is not a SAXException; the same holds for
				// each section start tag below.
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isEkiListOn=true;
			}else if("HYOUKA".equals(qName)){
				if(data.getHoukas()==null){
					int count=rowCount();
					data.setHoukas(new Hyouka[count]);
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isHyoukaOn=true;
			}else if("ROUTE".equals(qName)){
				// Routes go into a list that grows as rows arrive, so no count is needed.
				if(data.getRouteList()==null){
					data.setRouteList(new ArrayList<Route>());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isRouteOn=true;
			}else if("FORMEKIXY".equals(qName)){
				// FORMEKIXY and TOEKIXY each hold a single Eki rather than an array, so their
				// rowOrder does not select a record.
				if(data.getFromEkiXY()==null){
					data.setFromEkiXY(new Eki());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isFromEkiXYOn=true;
			}else if("TOEKIXY".equals(qName)){
				if(data.getToEkiXY()==null){
					data.setToEkiXY(new Eki());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isToEkiXYOn=true;
			}else if("FROMEXITINFO".equals(qName)){
				if(data.getFromEkiExitInfoList()==null){
					data.setFromEkiExitInfoList(new ArrayList<EkiExitInfo>());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isFromEkiExitInfoOn=true;
			}else if("TOEXITINFO".equals(qName)){
				if(data.getToEkiExitInfoList()==null){
					data.setToEkiExitInfoList(new ArrayList<EkiExitInfo>());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isToEkiExitInfoOn=true;
			}else if("FROMEKILIST".equals(qName)){
				if(data.getFromEkiBusList()==null){
					data.setFromEkiBusList(new ArrayList<Eki>());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isFromEkiListOn=true;
			}else if("TOEKILIST".equals(qName)){
				if(data.getToEkiBusList()==null){
					data.setToEkiBusList(new ArrayList<Eki>());
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isToEkiListOn=true;
			}else if("DIAGRAM".equals(qName)){
				if(data.getDiagrams()==null){
					int count=rowCount();
					data.setDiagrams(new Diagram[count]);
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isDiagramOn=true;
			}else if("ROSEN".equals(qName)){
				if(data.getRosens()==null){
					int count=rowCount();
					data.setRosens(new Rosen[count]);
				}
				rowOrder=Integer.parseInt(attributes.getValue("msdata:rowOrder"));
				isRosenOn=true;
			}else if(isEkiListOn || isFromEkiListOn || isToEkiListOn){
				if("DIVNAME".equals(qName)){
					elementOn=true;
				}else if("DIVNAME".equals(qName)){
					elementOn=true;
				}else if("EKIDIV".equals(qName)){
					elementOn=true;
				}else if("EKINAME".equals(qName)){
					elementOn=true;
				}else if("COMPANY".equals(qName)){
					elementOn=true;
				}else if("XHOUR".equals(qName)){
					elementOn=true;
				}else if("XMIN".equals(qName)){
					elementOn=true;
				}else if("XSEC".equals(qName)){
					elementOn=true;
				}else if("XMSEC".equals(qName)){
					elementOn=true;
				}else if("YHOUR".equals(qName)){
					elementOn=true;
				}else if("YMIN".equals(qName)){
					elementOn=true;
				}else if("YSEC".equals(qName)){
					elementOn=true;
				}else if("YMSEC".equals(qName)){
					elementOn=true;
				}else if("DISTANCE".equals(qName)){
					elementOn=true;
				}
			}else if(isHyoukaOn){
				if("ROUTENO".equals(qName)){
					elementOn=true;
				}else if("ROUTECOUNT".equals(qName)){
					elementOn=true;
				}else if("MINUTE".equals(qName)){
					elementOn=true;
				}else if("FARE".equals(qName)){
					elementOn=true;
				}else if("ICON1".equals(qName)){
					elementOn=true;
				}else if("ICON2".equals(qName)){
					elementOn=true;
				}else if("ICON3".equals(qName)){
					elementOn=true;
				}else if("ICON4".equals(qName)){
					elementOn=true;
				}else if("ICON5".equals(qName)){
					elementOn=true;
				}else if("ICON6".equals(qName)){
					elementOn=true;
				}else if("ICON7".equals(qName)){
					elementOn=true;
				}else if("ICON8".equals(qName)){
					elementOn=true;
				}else if("DISTANCE".equals(qName)){
					elementOn=true;
				}
			}else if(isRouteOn){
				if("ROUTENO".equals(qName)){
					elementOn=true;
				}else if("LINENO".equals(qName)){
					elementOn=true;
				}else if("LINENOSUB".equals(qName)){
					elementOn=true;
				}else if("ROSENNAME".equals(qName)){
					elementOn=true;
				}else if("FROMEKINAME".equals(qName)){
					elementOn=true;
				}else if("TOEKINAME".equals(qName)){
					elementOn=true;
				}else if("AIRLINENAME".equals(qName)){
					elementOn=true;
				}else if("ROSENADD".equals(qName)){
					elementOn=true;
				}else if("EKIADD".equals(qName)){
					elementOn=true;
				}else if("LTDCD".equals(qName)){
					elementOn=true;
				}else if("KYORI".equals(qName)){
					elementOn=true;
				}else if("JIKAN".equals(qName)){
					elementOn=true;
				}else if("MACHIJIKAN".equals(qName)){
					elementOn=true;
				}else if("NORIKAEJIKAN".equals(qName)){
					elementOn=true;
				}else if("SEATDIV".equals(qName)){
					elementOn=true;
				}else if("SEATFLAG".equals(qName)){
					elementOn=true;
				}else if("RYOUKIN".equals(qName)){
					elementOn=true;
				}else if("TOKKYURYOUKIN".equals(qName)){
					elementOn=true;
				}else if("GREENRYOUKIN".equals(qName)){
					elementOn=true;
				}else if("SHINDAIRYOUKIN".equals(qName)){
					elementOn=true;
				}else if("ICONCODE".equals(qName)){
					elementOn=true;
				}else if("OUFUKUFLAG".equals(qName)){
					elementOn=true;
				}else if("TOKKYUFLAG".equals(qName)){
					elementOn=true;
				}else if("UNCHINFLAG".equals(qName)){
					elementOn=true;
				}else if("RYOUKINFLAG".equals(qName)){
					elementOn=true;
				}else if("KISETUFLAG".equals(qName)){
					elementOn=true;
				}else if("DIAGRAMFLAG".equals(qName)){
					elementOn=true;
				}else if("USEDIAGRAMFLAG".equals(qName)){
					elementOn=true;
				}else if("DIAGRAMROSEN".equals(qName)){
					elementOn=true;
				}else if("SELECTLINE".equals(qName)){
					elementOn=true;
				}else if("CHANGEDAY".equals(qName)){
					elementOn=true;
				}else if("FROMDIAGRAMTYPE".equals(qName)){
					elementOn=true;
				}else if("FROMTIME".equals(qName)){
					elementOn=true;
				}else if("FROMDATETIME".equals(qName)){
					elementOn=true;
				}else if("TODIAGRAMTYPE".equals(qName)){
					elementOn=true;
				}else if("TOTIME".equals(qName)){
					elementOn=true;
				}else if("TODATETIME".equals(qName)){
					elementOn=true;
				}else if("LINENAME".equals(qName)){
					elementOn=true;
				}else if("LINETYPE".equals(qName)){
					elementOn=true;
				}else if("SPLITCOUNT".equals(qName)){
					elementOn=true;
				}else if("SPLITINFO".equals(qName)){
					elementOn=true;
				}else if("AIRKUBUN".equals(qName)){
					elementOn=true;
				}else if("AIRUNTIN".equals(qName)){
					elementOn=true;
				}else if("KEIRODIV".equals(qName)){
					elementOn=true;
				}else if("KEIRONAME".equals(qName)){
					elementOn=true;
				}else if("FROMPLATFORM".equals(qName)){
					elementOn=true;
				}else if("TOPLATFORM".equals(qName)){
					elementOn=true;
				}else if("JOSYAICHI".equals(qName)){
					elementOn=true;
				}else if("TRAFFICSTATUS".equals(qName)){
					elementOn=true;
				}else if("TRAFFICMESSAGE".equals(qName)){
					elementOn=true;
				}
			}else if(isFromEkiXYOn || isToEkiXYOn){
				if("EKINAME".equals(qName)){
					elementOn=true;
				}else if("XHOUR".equals(qName)){
					elementOn=true;
				}else if("XMIN".equals(qName)){
					elementOn=true;
				}else if("XSEC".equals(qName)){
					elementOn=true;
				}else if("XMSEC".equals(qName)){
					elementOn=true;
				}else if("YHOUR".equals(qName)){
					elementOn=true;
				}else if("YMIN".equals(qName)){
					elementOn=true;
				}else if("YSEC".equals(qName)){
					elementOn=true;
				}else if("YMSEC".equals(qName)){
					elementOn=true;
				}
			}else if(isFromEkiExitInfoOn || isToEkiExitInfoOn){
				if("MAINNO".equals(qName)){
					elementOn=true;
				}else if("SUBNO".equals(qName)){
					elementOn=true;
				}else if("EXITNAME".equals(qName)){
					elementOn=true;
				}else if("XHOUR".equals(qName)){
					elementOn=true;
				}else if("XMIN".equals(qName)){
					elementOn=true;
				}else if("XSEC".equals(qName)){
					elementOn=true;
				}else if("XMSEC".equals(qName)){
					elementOn=true;
				}else if("YHOUR".equals(qName)){
					elementOn=true;
				}else if("YMIN".equals(qName)){
					elementOn=true;
				}else if("YSEC".equals(qName)){
					elementOn=true;
				}else if("YMSEC".equals(qName)){
					elementOn=true;
				}else if("EXITINFOITEM".equals(qName)){
					elementOn=true;
				}
			}else if(isDiagramOn){
				if("FROMVAILDDATE".equals(qName)){
					elementOn=true;
				}else if("TOVAILDDATE".equals(qName)){
					elementOn=true;
				}else if("ROSENNAME".equals(qName)){
					elementOn=true;
				}else if("EKINAME".equals(qName)){
					elementOn=true;
				}else if("TIMENUMBER".equals(qName)){
					elementOn=true;
				}else if("LINEINDEX".equals(qName)){
					elementOn=true;
				}else if("TIMETYPE".equals(qName)){
					elementOn=true;
				}else if("HOUR".equals(qName)){
					elementOn=true;
				}else if("MINUTE".equals(qName)){
					elementOn=true;
				}else if("LINENAME".equals(qName)){
					elementOn=true;
				}else if("LINETYPE".equals(qName)){
					elementOn=true;
				}else if("FROMEKINAME".equals(qName)){
					elementOn=true;
				}else if("TOEKINAME".equals(qName)){
					elementOn=true;
				}else if("LINEFLAG".equals(qName)){
					elementOn=true;
				}else if("ROSENINDEX".equals(qName)){
					elementOn=true;
				}
			}else if(isRosenOn){
				if("DIVCODE".equals(qName)){
					elementOn=true;
				}else if("DIVNAME".equals(qName)){
					elementOn=true;
				}else if("ROSENDIV".equals(qName)){
					elementOn=true;
				}else if("ROSENDIVNAME".equals(qName)){
					elementOn=true;
				}else if("ROSENNAME".equals(qName)){
					elementOn=true;
				}
			}
			
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// elementOn is cleared on every end tag, containers included, so no text is collected
		// after a child closes until the next recognised leaf opens.
		elementOn=false;
		// The text is trimmed before dispatch, so a value made only of whitespace counts as empty
		// and is skipped below.
		elementValue=stringBuffer.toString().trim();
		stringBuffer.setLength(0);

		// Dispatch keeps the same section order as startElement. Inside NDS, section end tags are
		// tested before field names, so a closing section tag is never taken as a field.
		if(isNStatusOn){
			if("Nstatus".equals(qName)){
				isNStatusOn=false;
			}else{
				// Empty values are skipped so the values already in Nstatus stay in place; an
				// empty Count, for example, leaves the previous count.
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("Status".equals(qName)){
					// Boolean.parseBoolean yields true only for the text true in any letter case;
					// any other text gives false.
					data.getNstatus().setStatus(Boolean.parseBoolean(elementValue));
				}else if("Count".equals(qName)){
					// Count has to be parsed before any EKI, HYOUKA, DIAGRAM or ROSEN section
					// opens, because rowCount reads it to size their arrays.
					data.getNstatus().setCount(Integer.parseInt(elementValue));
				}else if("ErrorCode".equals(qName)){
					data.getNstatus().setErrorCode(Integer.parseInt(elementValue));
				}else if("ErrorMessage".equals(qName)){
					data.getNstatus().setErrorMsg(elementValue);
				}
			}
		}else if(isUkOn){
			// Only the closing UK tag changes state in this branch.
			if("UK".equals(qName)){
				isUkOn=false;
			}
		}else if(isNdsOn){
			if("NDS".equals(qName)){
				isNdsOn=false;
			}else if("EKILIST".equals(qName) || "EKI".equals(qName)){
				isEkiListOn = false;
			}else if("HYOUKA".equals(qName)){
				isHyoukaOn = false;
			}else if("ROUTE".equals(qName)){
				isRouteOn = false;
			}else if("FORMEKIXY".equals(qName)){
				isFromEkiXYOn = false;
			}else if("TOEKIXY".equals(qName)){
				isToEkiXYOn = false;
			}else if("FROMEXITINFO".equals(qName)){
				isFromEkiExitInfoOn = false;
			}else if("TOEXITINFO".equals(qName)){
				isToEkiExitInfoOn = false;
			}else if("FROMEKILIST".equals(qName)){
				isFromEkiListOn = false;
			}else if("TOEKILIST".equals(qName)){
				isToEkiListOn = false;
			}else if("DIAGRAM".equals(qName)){
				isDiagramOn = false;
			}else if("ROSEN".equals(qName)){
				isRosenOn = false;
			}else if(isEkiListOn){
				// rowOrder must lie inside the array sized from Count; Count 3, for example,
				// allows rows 0, 1 and 2.
				checkRowOrder(data.getEkis().length);
				Eki eki = data.getEkis()[rowOrder];
				if(eki==null){
					eki=new Eki();
					data.getEkis()[rowOrder]=eki;
				}
				// The record is created before this check, so a row whose fields are all empty
				// still leaves a non-null entry in the array.
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("DIVNAME".equals(qName)){
					eki.setDivName(elementValue);
				}else if("EKIDIV".equals(qName)){
					eki.setEkiDiv(elementValue);
				}else if("EKINAME".equals(qName)){
					eki.setEkiName(elementValue);
				}else if("COMPANY".equals(qName)){
					eki.setCompany(elementValue);
				}else if("XHOUR".equals(qName)){
					// Integer.parseInt throws NumberFormatException on non-numeric text, which
					// ends the parse with that exception rather than a SAXException.
					eki.setxHour(Integer.parseInt(elementValue));
				}else if("XMIN".equals(qName)){
					eki.setxMin(Integer.parseInt(elementValue));
				}else if("XSEC".equals(qName)){
					eki.setxSec(Integer.parseInt(elementValue));
				}else if("XMSEC".equals(qName)){
					eki.setxMSec(Integer.parseInt(elementValue));
				}else if("YHOUR".equals(qName)){
					eki.setyHour(Integer.parseInt(elementValue));
				}else if("YMIN".equals(qName)){
					eki.setyMin(Integer.parseInt(elementValue));
				}else if("YSEC".equals(qName)){
					eki.setySec(Integer.parseInt(elementValue));
				}else if("YMSEC".equals(qName)){
					eki.setyMSec(Integer.parseInt(elementValue));
				}else if("YMSEC".equals(qName)){
					eki.setyMSec(Integer.parseInt(elementValue));
				}else if("DISTANCE".equals(qName)){
					eki.setDistance(Integer.parseInt(elementValue));
				}
			}else if(isHyoukaOn){
				// Hyouka rows index the array sized from Count, in the same way as EKI rows.
				checkRowOrder(data.getHoukas().length);
				Hyouka houka = data.getHoukas()[rowOrder];
				if(houka==null){
					houka=new Hyouka();
					// Only Hyouka records store their own row index when they are created.
					houka.setRowOrder(rowOrder);
					data.getHoukas()[rowOrder]=houka;
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("ROUTENO".equals(qName)){
					// Short.parseShort rejects values outside -32768 to 32767 with
					// NumberFormatException; the Byte parses below allow only -128 to 127.
					houka.setRouteNo(Short.parseShort(elementValue));
				}else if("ROUTECOUNT".equals(qName)){
					houka.setRouteCount(Short.parseShort(elementValue));
				}else if("MINUTE".equals(qName)){
					houka.setMinute(Integer.parseInt(elementValue));
				}else if("FARE".equals(qName)){
					houka.setFare(Integer.parseInt(elementValue));
				}else if("ICON1".equals(qName)){
					// ICON1 to ICON8 map to icon slots 0 to 7.
					houka.setIcons(0, Byte.parseByte(elementValue));
				}else if("ICON2".equals(qName)){
					houka.setIcons(1, Byte.parseByte(elementValue));
				}else if("ICON3".equals(qName)){
					houka.setIcons(2, Byte.parseByte(elementValue));
				}else if("ICON4".equals(qName)){
					houka.setIcons(3, Byte.parseByte(elementValue));
				}else if("ICON5".equals(qName)){
					houka.setIcons(4, Byte.parseByte(elementValue));
				}else if("ICON6".equals(qName)){
					houka.setIcons(5, Byte.parseByte(elementValue));
				}else if("ICON7".equals(qName)){
					houka.setIcons(6, Byte.parseByte(elementValue));
				}else if("ICON8".equals(qName)){
					houka.setIcons(7, Byte.parseByte(elementValue));
				}else if("DISTANCE".equals(qName)){
					houka.setDistance(Integer.parseInt(elementValue));
				}
			}else if(isRouteOn){
				// Routes must arrive with rowOrder 0, 1, 2 and so on, without gaps. An index equal
				// to the list size appends a new Route, a smaller one returns to an existing
				// Route, and a larger one throws.
				checkRowOrder(data.getRouteList().size()+1);
				if(data.getRouteList().size()==rowOrder){
					// Inserting at index rowOrder is the same as appending here, because rowOrder
					// equals the list size.
					data.getRouteList().add(rowOrder, new Route());
				}
				Route route = null;
				route = data.getRouteList().get(rowOrder);
				if(route==null){
					route = new Route();
					data.getRouteList().add(route);
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("ROUTENO".equals(qName)){
					// Route fields are assigned directly rather than through setters.
					route.routeNo= Short.parseShort(elementValue);
				}else if("LINENO".equals(qName)){
					route.lineNo= Short.parseShort(elementValue);
				}else if("LINENOSUB".equals(qName)){
					route.lineNoSub= Short.parseShort(elementValue);
				}else if("ROSENNAME".equals(qName)){
					route.rosenName= elementValue;
				}else if("FROMEKINAME".equals(qName)){
					route.fromEkiName= elementValue;
				}else if("TOEKINAME".equals(qName)){
					route.toEkiName= elementValue;
				}else if("AIRLINENAME".equals(qName)){
					route.airlineName= elementValue;
				}else if("ROSENADD".equals(qName)){
					route.rosenAdd= elementValue;
				}else if("EKIADD".equals(qName)){
					route.ekiAdd= elementValue;
				}else if("LTDCD".equals(qName)){
					route.ltdCd= Short.parseShort(elementValue);
				}else if("KYORI".equals(qName)){
					route.kyori= Integer.parseInt(elementValue);
				}else if("JIKAN".equals(qName)){
					route.jikan= Short.parseShort(elementValue);
				}else if("MACHIJIKAN".equals(qName)){
					route.machiJikan= Short.parseShort(elementValue);
				}else if("NORIKAEJIKAN".equals(qName)){
					route.norikaeJikan= Short.parseShort(elementValue);
				}else if("SEATDIV".equals(qName)){
					route.seatDiv= Short.parseShort(elementValue);
				}else if("SEATFLAG".equals(qName)){
					route.seatFlag= Short.parseShort(elementValue);
				}else if("RYOUKIN".equals(qName)){
					route.ryoukin= Integer.parseInt(elementValue);
				}else if("TOKKYURYOUKIN".equals(qName)){
					route.tokkyuRyoukin= Short.parseShort(elementValue);
				}else if("GREENRYOUKIN".equals(qName)){
					route.greenRyoukin= Short.parseShort(elementValue);
				}else if("SHINDAIRYOUKIN".equals(qName)){
					route.shindaiRyoukin= Short.parseShort(elementValue);
				}else if("ICONCODE".equals(qName)){
					route.iconCode= Short.parseShort(elementValue);
				}else if("OUFUKUFLAG".equals(qName)){
					route.oufukuFlag= Short.parseShort(elementValue);
				}else if("TOKKYUFLAG".equals(qName)){
					route.tokkyuFlag= Short.parseShort(elementValue);
				}else if("UNCHINFLAG".equals(qName)){
					route.unchinFlag= Short.parseShort(elementValue);
				}else if("RYOUKINFLAG".equals(qName)){
					route.ryoukinFlag= Short.parseShort(elementValue);
				}else if("KISETUFLAG".equals(qName)){
					route.kisetuFlag= Short.parseShort(elementValue);
				}else if("DIAGRAMFLAG".equals(qName)){
					route.diagramFlag= Short.parseShort(elementValue);
				}else if("USEDIAGRAMFLAG".equals(qName)){
					route.useDiagramFlag= Short.parseShort(elementValue);
				}else if("DIAGRAMROSEN".equals(qName)){
					route.diagramRosen= elementValue;
				}else if("SELECTLINE".equals(qName)){
					route.selectLine= elementValue;
				}else if("CHANGEDAY".equals(qName)){
					route.changeDay= Short.parseShort(elementValue);
				}else if("FROMDIAGRAMTYPE".equals(qName)){
					route.fromDiagramType= Integer.parseInt(elementValue);
				}else if("FROMTIME".equals(qName)){
					route.fromTime= Integer.parseInt(elementValue);
				}else if("FROMDATETIME".equals(qName)){
					route.fromDateTime= elementValue;
				}else if("TODIAGRAMTYPE".equals(qName)){
					route.toDiagramType = Integer.parseInt(elementValue);
				}else if("TOTIME".equals(qName)){
					route.toTime = Integer.parseInt(elementValue);
				}else if("TODATETIME".equals(qName)){
					route.toDateTime = elementValue;
				}else if("LINENAME".equals(qName)){
					route.lineName = elementValue;
				}else if("LINETYPE".equals(qName)){
					route.lineType = elementValue;
				}else if("SPLITCOUNT".equals(qName)){
					route.splitCount = Short.parseShort(elementValue);
				}else if("SPLITINFO".equals(qName)){
					route.splitInfo = Short.parseShort(elementValue);
				}else if("AIRKUBUN".equals(qName)){
					route.airKubun= elementValue;
				}else if("AIRUNTIN".equals(qName)){
					route.airUntin= elementValue;
				}else if("KEIRODIV".equals(qName)){
					route.keiroDiv= elementValue;
				}else if("KEIRONAME".equals(qName)){
					route.keiroName= elementValue;
				}else if("FROMPLATFORM".equals(qName)){
					route.fromPlatform= elementValue;
				}else if("TOPLATFORM".equals(qName)){
					route.toPlatform= elementValue;
				}else if("JOSYAICHI".equals(qName)){
					route.josyaichi= elementValue;
				}else if("TRAFFICSTATUS".equals(qName)){
					route.trafficStatus= elementValue;
				}else if("TRAFFICMESSAGE".equals(qName)){
					route.trafficMessage= elementValue;
				}
				
			}else if(isFromEkiXYOn || isToEkiXYOn){
				// The XY points are single objects created on demand. Every row of the section
				// writes into the same Eki, so a later row's field overwrites an earlier one.
				Eki eki = null;
				if(isFromEkiXYOn){
					eki = data.getFromEkiXY();
					if(eki==null){
						eki=new Eki();
						data.setFromEkiXY(eki);
					}
				}else if(isToEkiXYOn){
					eki = data.getToEkiXY();
					if(eki==null){
						eki=new Eki();
						data.setToEkiXY(eki);
					}
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("EKINAME".equals(qName)){
					eki.setEkiName(elementValue);
				}
				else if("XHOUR".equals(qName)){
					eki.setxHour(Integer.parseInt(elementValue));
				}else if("XMIN".equals(qName)){
					eki.setxMin(Integer.parseInt(elementValue));
				}else if("XSEC".equals(qName)){
					eki.setxSec(Integer.parseInt(elementValue));
				}else if("XMSEC".equals(qName)){
					eki.setxMSec(Integer.parseInt(elementValue));
				}else if("YHOUR".equals(qName)){
					eki.setyHour(Integer.parseInt(elementValue));
				}else if("YMIN".equals(qName)){
					eki.setyMin(Integer.parseInt(elementValue));
				}else if("YSEC".equals(qName)){
					eki.setySec(Integer.parseInt(elementValue));
				}else if("YMSEC".equals(qName)){
					eki.setyMSec(Integer.parseInt(elementValue));
				}
			}else if(isFromEkiExitInfoOn || isToEkiExitInfoOn){
				EkiExitInfo eki = null;
				if(isFromEkiExitInfoOn){
					// Exit info lists follow the same in-order growth rule as routes, kept
					// separately for the from list and the to list.
					checkRowOrder(data.getFromEkiExitInfoList().size()+1);
					if(data.getFromEkiExitInfoList().size()==rowOrder){
						data.getFromEkiExitInfoList().add(new EkiExitInfo());
					}
					// After the append above, get returns either the new record or the one an
					// earlier field of the same row already filled.
					eki = data.getFromEkiExitInfoList().get(rowOrder);
					if(eki==null){
						eki=new EkiExitInfo();
						data.getFromEkiExitInfoList().add(eki);
					}
				}else if(isToEkiExitInfoOn){
					checkRowOrder(data.getToEkiExitInfoList().size()+1);
					if(data.getToEkiExitInfoList().size()==rowOrder){
						data.getToEkiExitInfoList().add(new EkiExitInfo());
					}
					eki = data.getToEkiExitInfoList().get(rowOrder);
					if(eki==null){
						eki=new EkiExitInfo();
						data.getToEkiExitInfoList().add(eki);
					}
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("MAINNO".equals(qName)){
					eki.setMainNo(Short.parseShort(elementValue));
				}else if("SUBNO".equals(qName)){
					eki.setSubNo(Short.parseShort(elementValue));
				}else if("EXITNAME".equals(qName)){
					eki.setExitName(elementValue);
				}else if("XHOUR".equals(qName)){
					eki.setxHour(Integer.parseInt(elementValue));
				}else if("XMIN".equals(qName)){
					eki.setxMin(Integer.parseInt(elementValue));
				}else if("XSEC".equals(qName)){
					eki.setxSec(Integer.parseInt(elementValue));
				}else if("XMSEC".equals(qName)){
					eki.setxMSec(Integer.parseInt(elementValue));
				}else if("YHOUR".equals(qName)){
					eki.setyHour(Integer.parseInt(elementValue));
				}else if("YMIN".equals(qName)){
					eki.setyMin(Integer.parseInt(elementValue));
				}else if("YSEC".equals(qName)){
					eki.setySec(Integer.parseInt(elementValue));
				}else if("YMSEC".equals(qName)){
					eki.setyMSec(Integer.parseInt(elementValue));
				}else if("EXITINFOITEM".equals(qName)){
					eki.setExitInfoItem(elementValue);
				}
			}else if(isFromEkiListOn || isToEkiListOn){
				// Bus station lists reuse the Eki type and the same append-in-order rule; unlike
				// the EKI array, their size does not depend on Count.
				Eki eki = null;
				if(isFromEkiListOn){
					checkRowOrder(data.getFromEkiBusList().size()+1);
					if(data.getFromEkiBusList().size()==rowOrder){
						data.getFromEkiBusList().add(new Eki());
					}
					eki = data.getFromEkiBusList().get(rowOrder);
					if(eki==null){
						eki=new Eki();
						data.getFromEkiBusList().add(eki);
					}
				}else if(isToEkiListOn){
					checkRowOrder(data.getToEkiBusList().size()+1);
					if(data.getToEkiBusList().size()==rowOrder){
						data.getToEkiBusList().add(new Eki());
					}
					eki = data.getToEkiBusList().get(rowOrder);
					if(eki==null){
						eki=new Eki();
						data.getToEkiBusList().add(eki);
					}
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("DIVNAME".equals(qName)){
					eki.setDivName(elementValue);
				}else if("EKIDIV".equals(qName)){
					eki.setEkiDiv(elementValue);
				}else if("EKINAME".equals(qName)){
					eki.setEkiName(elementValue);
				}else if("COMPANY".equals(qName)){
					eki.setCompany(elementValue);
				}
				else if("XHOUR".equals(qName)){
					eki.setxHour(Integer.parseInt(elementValue));
				}else if("XMIN".equals(qName)){
					eki.setxMin(Integer.parseInt(elementValue));
				}else if("XSEC".equals(qName)){
					eki.setxSec(Integer.parseInt(elementValue));
				}else if("XMSEC".equals(qName)){
					eki.setxMSec(Integer.parseInt(elementValue));
				}else if("YHOUR".equals(qName)){
					eki.setyHour(Integer.parseInt(elementValue));
				}else if("YMIN".equals(qName)){
					eki.setyMin(Integer.parseInt(elementValue));
				}else if("YSEC".equals(qName)){
					eki.setySec(Integer.parseInt(elementValue));
				}else if("YMSEC".equals(qName)){
					eki.setyMSec(Integer.parseInt(elementValue));
				}else if("YMSEC".equals(qName)){
					eki.setyMSec(Integer.parseInt(elementValue));
				}else if("DISTANCE".equals(qName)){
					eki.setDistance(Integer.parseInt(elementValue));
				}
			}else if(isDiagramOn){
				// Diagram rows use an array sized from Count, with the same bounds as EKI rows.
				checkRowOrder(data.getDiagrams().length);
				Diagram diagram = data.getDiagrams()[rowOrder];
				if(diagram==null){
					diagram=new Diagram();
					data.getDiagrams()[rowOrder]=diagram;
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("FROMVAILDDATE".equals(qName)){
					diagram.setFromValidDate(elementValue);
				}else if("TOVAILDDATE".equals(qName)){
					diagram.setToValidDate(elementValue);
				}else if("ROSENNAME".equals(qName)){
					diagram.setRosenName(elementValue);
				}else if("EKINAME".equals(qName)){
					diagram.setEkiName(elementValue);
				}else if("TIMENUMBER".equals(qName)){
					diagram.setTimeNumber(Short.parseShort(elementValue));
				}else if("LINEINDEX".equals(qName)){
					// LINEINDEX is parsed as a long, unlike the other numeric diagram fields,
					// which are shorts.
					diagram.setLineIndex(Long.parseLong(elementValue));
				}else if("TIMETYPE".equals(qName)){
					diagram.setTimeType(Short.parseShort(elementValue));
				}else if("HOUR".equals(qName)){
					diagram.setHour(Short.parseShort(elementValue));
				}else if("MINUTE".equals(qName)){
					diagram.setMinute(Short.parseShort(elementValue));
				}else if("LINENAME".equals(qName)){
					diagram.setLineName(elementValue);
				}else if("LINETYPE".equals(qName)){
					diagram.setLineType(elementValue);
				}else if("FROMEKINAME".equals(qName)){
					diagram.setFromEkiName(elementValue);
				}else if("TOEKINAME".equals(qName)){
					diagram.setToEkiName(elementValue);
				}else if("LINEFLAG".equals(qName)){
					diagram.setLineFlag(Short.parseShort(elementValue));
				}else if("ROSENINDEX".equals(qName)){
					diagram.setRosenIndex(Short.parseShort(elementValue));
				}
			}else if(isRosenOn){
				// Rosen rows follow the same array pattern; all their fields are stored as text,
				// so no number parse happens in this branch.
				checkRowOrder(data.getRosens().length);
				Rosen rosen = data.getRosens()[rowOrder];
				if(rosen==null){
					rosen=new Rosen();
					data.getRosens()[rowOrder]=rosen;
				}
				if(elementValue==null || elementValue.length()==0){
					return;
				}
				if("DIVCODE".equals(qName)){
					rosen.setDivCode(elementValue);
				}else if("DIVNAME".equals(qName)){
					rosen.setDivName(elementValue);
				}else if("ROSENDIV".equals(qName)){
					rosen.setRosenDiv(elementValue);
				}else if("ROSENDIVNAME".equals(qName)){
					rosen.setRosenDivName(elementValue);
				}else if("ROSENNAME".equals(qName)){
					rosen.setRosenName(elementValue);
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside recognised leaf elements is dropped, so the indentation of containers never
		// reaches the buffer.
		if(elementOn){
			// Copies exactly length characters starting at offset start into the buffer, so the
			// text stays intact after the parser reuses its array.
			for(int i=start; i<start+length;i++){
				stringBuffer.append(ch[i]);
			}
		}
		
	}

	/**
	 * Whitespace reported through this callback never enters the buffer, apart from the elementOn
	 * check in characters.
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		
	}

}
