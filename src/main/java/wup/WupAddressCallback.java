package wup;

import com.ixtebex.lang.net.Address.AddressSelector;
import com.ixtebex.lang.net.Address.AddressType;
import com.ixtebex.lang.net.Address.HostAddress;

/**
 * The WUP server's current address from the WUP address book, as "host" or "host:port".
 */
public class WupAddressCallback {

    public String getAddress() {
        HostAddress address = AddressSelector.forType(AddressType.WUP).getCurrent();
        return address.port == 80 ? address.host : address.host + ":" + address.port;
    }
}
