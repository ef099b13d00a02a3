// Stand-in for the payment SDK that TransferActivity belongs to (its classes kept tool-given names): the
// transfer's parameters, handed over as the "merchantId" extra. See README, "Stand-ins".
package q7;

import java.io.Serializable;

public class h_2 implements Serializable {
    public final int merchantId;
    public final String crc;
    public final int amount;

    public h_2(int merchantId, String crc, int amount) {
        this.merchantId = merchantId;
        this.crc = crc;
        this.amount = amount;
    }
}
