package devices;

/** A bonded Bluetooth device: its name and address. */
public final class BtDevice {
    public final String name;
    public final String address;

    public BtDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
