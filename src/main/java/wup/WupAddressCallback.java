package wup;

import com.ixtebex.lang.net.Address.AddressSelector;
import com.ixtebex.lang.net.Address.AddressType;
import com.ixtebex.lang.net.Address.HostAddress;
import com.ixtebex.lang.net.Address.HostProvider;
import com.ixtebex.lang.wup.WupMaster;

/**
 * The WUP server's current address from the WUP address book, as "host" or "host:port"; an
 * address that failed is dropped from the book, so the next call tries the next one.
 */
public class WupAddressCallback implements WupMaster.WupAddressCallback {

    public String getAddress() {
        HostAddress address = AddressSelector.forType(AddressType.WUP).getCurrent();
        return address.port == 80 ? address.host : address.host + ":" + address.port;
    }

    @Override
    public void onError(String currentAddress, Throwable throwable) {
        HostProvider book = AddressSelector.forType(AddressType.WUP);
        if (currentAddress != null && currentAddress.equals(getAddress())) {
            book.removeAddress(book.getCurrent());
        }
    }
}
