/*
 * Registers gRPC's outlier-detection load balancer under the policy name
 * outlier_detection_experimental, always available at priority 5. newLoadBalancer builds a new
 * balancer on each call, driven by the system ticker. Config parsing goes to a fresh instance of
 * gRPC's own outlier-detection provider, so parsed configs match what that balancer expects.
 */
package grpc.loadbalancer;

import com.google.common.base.Ticker;
import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver;
import io.grpc.util.OutlierDetectionLoadBalancer;
import io.grpc.util.OutlierDetectionLoadBalancerProvider;
import java.util.Map;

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
        return "outlier_detection_experimental";
    }

    @Override
    public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
        return new OutlierDetectionLoadBalancer(helper, Ticker.systemTicker());
    }

    @Override
    public NameResolver.ConfigOrError parseLoadBalancingPolicyConfig(Map<String, ?> rawConfig) {
        // the balancer reads only gRPC's own outlier-detection config, which gRPC's provider parses
        return new OutlierDetectionLoadBalancerProvider().parseLoadBalancingPolicyConfig(rawConfig);
    }
}
