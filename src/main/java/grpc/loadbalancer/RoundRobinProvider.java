/*
 * Advertises the round_robin policy name as always available at priority 5, with no config parsing
 * of its own.
 */
package grpc.loadbalancer;

import io.grpc.LoadBalancerProvider;

public final class RoundRobinProvider extends LoadBalancerProvider {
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
        return "round_robin";
    }
}
