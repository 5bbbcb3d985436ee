/*
 * Maps service-side transport codes to a smaller set of icon types and groups those types. Every
 * comparison uses enum ordinals, so the order of constants in JordanIconCode and JordanIconType
 * decides every result. Callers are expected to convert a code with GetJordanIconType first, then
 * pass that result to the group checks.
 */
package kr.co.velvenix.jordan.xml.data;

public class JordanIconManager {

	/**
	 * Expects a JordanIconType ordinal, not a JordanIconCode one; for example 4 is WALK as a code
	 * but BUS as a type.
	 */
	public static boolean isSubwayGroup(int type) {
		return JordanIconType.SUBWAY.ordinal() == type ||
						JordanIconType.EXPRESS_TRAIN.ordinal() == type ||
						JordanIconType.SHINKANSEN.ordinal() == type;
	}

	/**
	 * True only for ordinals 4 and 10, the two bus types.
	 */
	public static boolean isBusGroup(int type) {
		return JordanIconType.BUS.ordinal() == type ||
						JordanIconType.EXPRESS_BUS.ordinal() == type;
	}

	/**
	 * Walk codes WALK_START, WALK_END and WALK_START_END become WALK_NAVI after conversion, so
	 * they also count as walking here.
	 */
	public static boolean isWalkGroup(int type) {
		return JordanIconType.WALK.ordinal() == type ||
						JordanIconType.WALK_NAVI.ordinal() == type;
	}

	/**
	 * Jordan IconType -> Custom Icon Type
	 * 
	 * @param code ordinal of a {@link JordanIconCode}
	 * @return ordinal of the matching {@link JordanIconType}, EMPTY if none matches
	 */
	public static int GetJordanIconType(int code) {

		// EMPTY, ordinal 0, is the fallback, so any code outside 0 to 16, such as -1 or 17,
		// returns 0.
		int iconType = JordanIconType.EMPTY.ordinal();
		if (JordanIconCode.CONVENTIONAL_VESSEL.ordinal() == code) {
			iconType = JordanIconType.SUBWAY.ordinal(); // subway

		} else if (JordanIconCode.PRIVATE_CONVENTIONAL_VESSEL.ordinal() == code) {
			iconType = JordanIconType.SUBWAY.ordinal(); // subway

		} else if (JordanIconCode.SUBWAY.ordinal() == code) {
			iconType = JordanIconType.SUBWAY.ordinal(); // subway

		} else if (JordanIconCode.TRAM.ordinal() == code) {
			// Tram shares the subway icon, so codes 0 through 3 all return 1.
			iconType = JordanIconType.SUBWAY.ordinal(); // tram

		} else if (JordanIconCode.WALK.ordinal() == code) {
			iconType = JordanIconType.WALK.ordinal(); // walk

		} else if (JordanIconCode.BUS.ordinal() == code) {
			iconType = JordanIconType.BUS.ordinal(); // bus

		} else if (JordanIconCode.AIRPLANE.ordinal() == code) {
			iconType = JordanIconType.AIRPLANE.ordinal(); // airplane

		} else if (JordanIconCode.SHIP.ordinal() == code) {
			iconType = JordanIconType.SHIP.ordinal();

		} else if (JordanIconCode.CHARGED_LIMITED_EXPRESS_TRAIN.ordinal() == code) {
			iconType = JordanIconType.EXPRESS_TRAIN.ordinal(); // limited
																// express;

		} else if (JordanIconCode.SHINKANSEN.ordinal() == code) {
			iconType = JordanIconType.SHINKANSEN.ordinal(); // shinkansen;

		} else if (JordanIconCode.BED_TRAIN.ordinal() == code) {
			// Code 10 becomes EXPRESS_TRAIN, ordinal 8, which isSubwayGroup then accepts.
			iconType = JordanIconType.EXPRESS_TRAIN.ordinal(); // sleeping

		} else if (JordanIconCode.CHARGED_EXPRESS_TRAIN.ordinal() == code) {
			iconType = JordanIconType.EXPRESS_TRAIN.ordinal(); // express;

		} else if (JordanIconCode.EXPRESS_BUS.ordinal() == code) {
			iconType = JordanIconType.EXPRESS_BUS.ordinal(); // express bus;

		} else if (JordanIconCode.CAR.ordinal() == code) {
			iconType = JordanIconType.CAR.ordinal(); // car;

		} else if (JordanIconCode.WALK_START.ordinal() == code
						|| JordanIconCode.WALK_END.ordinal() == code
						|| JordanIconCode.WALK_START_END.ordinal() == code) {
			// No branch returns TRANSFER, so that type never comes out of this method.
			iconType = JordanIconType.WALK_NAVI.ordinal(); // walk navi;
		}

		return iconType;
	}

}
