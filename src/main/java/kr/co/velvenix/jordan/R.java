package kr.co.velvenix.jordan;

/**
 * Jordan 리소스 (java에서 사용할 리소스 없음)
 */
public final class R {

    private R() {
    }
}
