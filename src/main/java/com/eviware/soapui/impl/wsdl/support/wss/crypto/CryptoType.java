/*
 * Names the two kinds of crypto store. Each constant overrides toString to return a mixed-case
 * label ("Keystore", "Truststore") instead of its upper-case constant name, so code that displays
 * these labels cannot pass them back to valueOf.
 */
package com.eviware.soapui.impl.wsdl.support.wss.crypto;

public enum CryptoType
{
    KEYSTORE
            {
                @SuppressWarnings("CheckReturnValue")
                @Override
                public String toString()
                {

                    return "Keystore";


                }
            },
    TRUSTSTORE
            {
                @SuppressWarnings("CheckReturnValue")
                @Override
                public String toString()
                {

                    return "Truststore";


                }
            },

}
