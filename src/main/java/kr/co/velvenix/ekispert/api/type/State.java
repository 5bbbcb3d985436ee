package kr.co.velvenix.ekispert.api.type;

/**
 * 경로상 역의 상태.
 */
public enum State {

    /**
     * Declaration order fixes ordinal(), so normal is 0 and pass is 3.
     */
    normal, extension, back, pass
}
