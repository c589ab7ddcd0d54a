// Stand-in for the carrier one-tap sign-in SDK (com.mobile.auth.gatewayauth): a custom view the app
// adds to the SDK's login page. No login page is shown here (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.view.View;

public class AuthRegisterViewConfig {
    public interface CustomInterface {
        void onClick(Context context);
    }

    public static class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
