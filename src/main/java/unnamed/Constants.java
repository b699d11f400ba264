/*
 * Holds two fixed AES key and IV string pairs as public constants, one pair for outgoing requests
 * and one for replies.
 */
package unnamed;

/**
 * AES key and IV pairs of the API: one encrypts requests, the other decrypts responses.
 */
public class Constants {

    public static final String requestKey = "t8Lq2vNw5xRb9cZe";
    public static final String requestIv = "m3Hf7kPa1sYd6gUj";
    public static final String responseKey = "w4Xn8bTe2qLc5vRz";
    public static final String responseIv = "h9Ks3dMf7pGa1yWo";
}
