package kr.co.velvenix.jordan.xml.data;

/**
 * Each ordinal equals the number in its comment (0 to 13, walk variants after), and the icon
 * mapping compares ordinals, so reordering changes every lookup.
 */
public enum JordanIconCode {
	CONVENTIONAL_VESSEL,//"0", 在来船
	PRIVATE_CONVENTIONAL_VESSEL,//1 民鉄在来船
	SUBWAY,//"2", 地下鉄 also Subway
	TRAM,//"3", 路面電車 Tram
	WALK,//"4", 徒歩 Walk
	BUS,//"5",「路線バス」
	AIRPLANE,//"6",「飛行機」
	SHIP,//"7", 「フェリー」
	CHARGED_LIMITED_EXPRESS_TRAIN,//"8",「特急電車」
	SHINKANSEN,//"9",「新幹線」
	BED_TRAIN,//"10", 「寝台列車」
	CHARGED_EXPRESS_TRAIN,//"11", 「急行電車」
	EXPRESS_BUS,//"12", 「高速バス」
	CAR,//"13", 「自動車」
	WALK_START,// 徒歩（始発）
	WALK_END,// 徒歩（終着）
	WALK_START_END,// 徒歩（始発＋終着）
}
