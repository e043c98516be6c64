package grpc.loadbalancer;

import io.grpc.LoadBalancerProvider;

public final class OutlierDetectionProvider extends LoadBalancerProvider {
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public String getPolicyName() {
        // The load-balancer registry looks this provider up by this exact name.
        return "outlier_detection_experimental";
    }
}
