/*
 * Wraps a swap chain together with its back buffer and a surface taken from the chain. It presents
 * frames through the chain and releases all three together. The constructor runs the full init,
 * and isValid reports true until release clears the chain.
 */
import jagdx.IDirect3DSurface;
import jagdx.IDirect3DSwapChain;

final class SwapChainPresenter {

	final void init(byte b, IDirect3DSwapChain swapChain,
			IDirect3DSurface backBuffer) {
		try {
			this.swapChain = swapChain;
			// Only -114, the value the constructor passes, goes on to store the back buffer and
			// fetch the surface. Any other value replaces just the chain.
			if (b != -114)
				return;
			this.backBuffer = backBuffer;
			this.surface = this.swapChain.a(0, 0);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final void release(int i)

	{
		try {
			// Releases nothing unless given 3483. Each reference is nulled after it is released,
			// so a repeated call skips it.
			if (i == 3483) {
				if (null != surface) {
					this.surface.b(113);
					this.surface = null;
				}
				if (null != backBuffer) {
					this.backBuffer.b(i - 3395);
					this.backBuffer = null;
				}
				if (swapChain != null) {
					this.swapChain.b(i - 3385);
					this.swapChain = null;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final int present(int presentFlags, int check) {
		try {
			// Any nonzero check returns -69 without presenting.
			if (check != 0)
				return -69;
			return swapChain.Present(presentFlags);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	final boolean isValid(byte b) {
		try {
			int i = -123 % ((b - -6) / 32);
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
		return swapChain != null;
	}

	SwapChainPresenter(IDirect3DSwapChain swapChain,
			IDirect3DSurface backBuffer) {
		init((byte) -114, swapChain, backBuffer);
	}

	private IDirect3DSurface surface;
	private IDirect3DSurface backBuffer;
	private IDirect3DSwapChain swapChain;
}
