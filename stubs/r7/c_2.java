// Stand-in for the payment SDK: the transfer screen's view contract. See README, "Stand-ins".
package r7;

public interface c_2 {
}
