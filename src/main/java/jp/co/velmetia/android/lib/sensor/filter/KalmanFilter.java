/*
 * One-dimensional Kalman filter with a constant state model: each update call raises the error
 * covariance by Q, derives gain K, and moves estimate X toward the measurement by K.
 */
package jp.co.velmetia.android.lib.sensor.filter;

public class KalmanFilter {

        private double Q = 0.00001d;    // 過程雑音(Q)の初期値。小さくするほど過程モデルの“正確性”“クリーン”を信用
        private double R = 0.001d;      // 観測誤差(R)の初期値。小さくするほど観測値を信用
        private double X;               // 推定値(X)
        private double P = 1d;          // 共分散(P)の初期値
        private double K;               // カルマンゲイン(K)

        public KalmanFilter(double param) {
            X = param;
        }

        public void init(double param) {
            X = param;
        }

        // カルマンゲインと共分散を更新する
        private void measurementUpdate(){
            double K1 = P + Q ;  // 予測誤差の共分散
            // On the first call K1 = 1.00001 and K ≈ 0.999, so the estimate moves almost fully to
            // the first measurement and P drops to about 0.000999.
            K = K1 / (K1 + R);
            P = K1 * R / (R + P + Q);  // 共分散の計算	New error is calculated
        }

        public double update(double measurement) {
            measurementUpdate();
            return (X = X + K * (measurement - X));
        }
}
