// Stand-in for jagdx.hia, the Direct3D binding's result-code helper.
package jagdx;

public final class hia {
    private hia() {
    }

    /** SUCCEEDED(result): a result code is a success when it is not negative. */
    public static boolean a(int result, byte check) {
        return result >= 0;
    }
}
