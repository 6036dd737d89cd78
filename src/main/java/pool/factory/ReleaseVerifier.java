/*
 * Tracks whether a pooled object has been released, so that code can call throwIfReleased before
 * using it. FactoryPools sets the flag for Poolable objects on acquire and release. create always
 * returns the flag-based FlagVerifier.
 */
package pool.factory;

import androidx.annotation.NonNull;

public abstract class ReleaseVerifier
{
    public static final boolean DEBUG = false;

    public ReleaseVerifier()
    {
    }

    @NonNull
    public static ReleaseVerifier create()
    {
        return new FlagVerifier();
    }

    public abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    public static class FlagVerifier extends ReleaseVerifier
    {
        /**
         * The flag is volatile so that a release on one thread is seen by a check on another.
         */
        public volatile boolean released;

        public FlagVerifier()
        {
        }

        @Override
        public void setReleased(boolean released)
        {
            this.released = released;
        }

        @Override
        public void throwIfReleased()
        {
            if (this.released)
            {
                throw new IllegalStateException("Already released");
            }
        }
    }

    public static class ThrowingVerifier extends ReleaseVerifier
    {
        public volatile RuntimeException releasedException;

        public ThrowingVerifier()
        {
        }

        @Override
        public void setReleased(boolean released)
        {
            if (released)
            {
                // The exception is created at release time, so its stack trace records where the
                // release happened, and it becomes the cause of the later IllegalStateException.
                this.releasedException = new RuntimeException("Released");
            }
            else
            {
                this.releasedException = null;
            }
        }

        @Override
        public void throwIfReleased()
        {
            if (this.releasedException != null)
            {
                throw new IllegalStateException("Already released", this.releasedException);
            }
        }
    }
}
