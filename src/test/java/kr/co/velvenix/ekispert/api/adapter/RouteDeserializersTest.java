package kr.co.velvenix.ekispert.api.adapter;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import org.junit.Test;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.TimeTable;

/**
 * Ekispert replies give a lone element as an object and several as an array; both must come out
 * as arrays, as the transfer search and the station lookups read them.
 */
public class RouteDeserializersTest {

	/** The adapters the transfer search registers for a route reply. */
	private static Gson routeGson() {
		return new GsonBuilder()
				.registerTypeAdapter(Course[].class, new CourseDeserializer())
				.registerTypeAdapter(Line[].class, new LineDeserializer())
				.registerTypeAdapter(Route.Stop[].class, new StopDeserializer())
				.registerTypeAdapter(Route.Change[].class, new RouteChangeDeserializer())
				.registerTypeAdapter(Route.Means[].class, new RouteMeansDeserializer())
				.registerTypeAdapter(Route.Car[].class, new RouteCarDeserializer())
				.registerTypeAdapter(Route.Formation[].class, new RouteFormationDeserializer())
				.create();
	}

	private static ResultSet parse(Gson gson, String json) {
		return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("ResultSet"), ResultSet.class);
	}

	@Test
	public void routeReplyWithLoneObjectsGivesOneElementArrays() {
		String json = "{\"ResultSet\":{\"Course\":{\"Route\":{\"Line\":{\"Name\":\"L1\","
				+ "\"Stop\":{\"Point\":{\"Station\":{\"Name\":\"S1\",\"code\":\"11\"}}},"
				+ "\"Change\":{\"Formation\":{\"number\":\"1\",\"Car\":{\"number\":\"3\",\"Means\":{\"Type\":\"stairs\"}}}}}}}}}";
		Line line = parse(routeGson(), json).course[0].route.lines[0];

		assertEquals(1, line.stops.length);
		assertEquals("S1", line.stops[0].point.station.name);
		assertEquals(1, line.changes.length);
		assertEquals(1, line.changes[0].formations.length);
		assertEquals(1, line.changes[0].formations[0].cars.length);
		assertEquals(1, line.changes[0].formations[0].cars[0].means.length);
	}

	@Test
	public void stationReplyGivesPointsAndTimeTablesEitherWay() {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Route.Point[].class, new PointDeserializer())
				.registerTypeAdapter(TimeTable[].class, new TimeTableDeserializer())
				.create();

		ResultSet one = parse(gson, "{\"ResultSet\":{\"Point\":{\"Station\":{\"Name\":\"A\",\"code\":\"1\"}},\"TimeTable\":{}}}");
		assertEquals(1, one.points.length);
		assertEquals("A", one.points[0].station.name);
		assertEquals(1, one.timeTable.length);

		ResultSet several = parse(gson, "{\"ResultSet\":{\"Point\":[{\"Station\":{\"Name\":\"A\",\"code\":\"1\"}},"
				+ "{\"Station\":{\"Name\":\"B\",\"code\":\"2\"}}],\"TimeTable\":[{},{},{}]}}");
		assertEquals(2, several.points.length);
		assertEquals(2, several.points[1].station.code);
		assertEquals(3, several.timeTable.length);
	}
}
