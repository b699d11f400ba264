package unnamed;

/**
 * AES key and IV pairs of the API: keyP/keyQ encrypt requests, keyR/keyS decrypt responses.
 */
public class Constants {

    public static final String keyP = "t8Lq2vNw5xRb9cZe";
    public static final String keyQ = "m3Hf7kPa1sYd6gUj";
    public static final String keyR = "w4Xn8bTe2qLc5vRz";
    public static final String keyS = "h9Ks3dMf7pGa1yWo";
}
