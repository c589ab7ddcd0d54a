package wup;

import com.ixtebex.lang.net.Address.AddressBook;
import com.ixtebex.lang.net.Address.AddressSelector;
import com.ixtebex.lang.net.Address.AddressType;
import com.ixtebex.lang.net.Address.HostAddress;
import com.ixtebex.lang.wup.WupMaster;

/**
 * The WUP server's current address from the WUP address book, as "host" or "host:port"; an
 * address that failed is dropped from the book, so that the next request tries the next one.
 */
public class WupAddressCallback implements WupMaster.WupAddressCallback {

    public String getAddress() {
        return format(AddressSelector.forType(AddressType.WUP).getCurrent());
    }

    @Override
    public void onError(String currentAddress, Throwable throwable) {
        AddressBook book = AddressSelector.forType(AddressType.WUP);
        HostAddress current = book.getCurrent();
        if (format(current).equals(currentAddress)) {
            book.removeAddress(current);
        }
    }

    private static String format(HostAddress address) {
        return address.port == 80 ? address.host : address.host + ":" + address.port;
    }
}
