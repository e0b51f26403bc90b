/*
 * Holds one RSA public key as an encoded text block split by newline characters; callers read
 * RSA_PUBLIC_KEY directly.
 */
package com.lormedex.calridex.common.toast;

public class RsaKeys {
    //RSA公钥
    public static final String RSA_PUBLIC_KEY = ("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA7/qe1xaKICRC8uhS+aX3\n"
            + "7X+eOwTwf9a9DvPN4xFE6fD+sTzMJ5ywENqIUvpppWdc4AFtmPdkvDnV1KxsEac6\n"
            + "Gm+PoRgUDCUFBkSWcoV0xstFZnWX0c0xjs7Sbg0WQnzfCBB5oIrCOsqtbLTnI69t\n"
            + "USuFhSuBvzBZp+Dti7hs0GW0ajUWcJn6JDy9WuEEwBbW/Hj1lpUoFDMkyKh5Rtx0\n"
            + "jnaoyyWv7t0/jUF1TMWFqIahM26FxIeIS7Al9vAKz10Fc1rbxXLhuYBz5OI56Kkx\n"
            + "6WEfXN6JcC9In3+PAZ6xPWT3vvlhAIoyLveKn23sera/Nqdk5ihE6rBuymR+mzQJ\n"
            + "6WeX49geW1FLWwOK4GgPpHbS+ZV81A4h45xNoiEc3ZCu0Z9Cywso3ikgNT63+4Ao\n"
            + "XPAXD38DGHVNqNXmTKB98IYKl546slvYUkNThS/ZxxfNWLZwmoCF6nRDpXoVuGv2\n"
            + "zaFHu8PKAjHrEnPWVwbbZduUxvsIq8/MeY7qgEPRI8DG1lDGeA7iMV1ZY3bCM0jX\n"
            + "/tM7fYKkGjDPPzXrh1vOC7zytUrQ9hoDRJIeS4zHz/5YcswFMLR4+531ERxjdyxh\n"
            + "Y00O2qQWtXBabxFrqVPNZYYSqw5vNsLLMw7V5MSNS3erVppfMf7Xa0O97hOaURMc\n"
            + "vJOdJBE5ij+E55LBp5p604MCAwEAAQ==").trim();
}
