/* Stand-in for the Flutter engine's TextureRegistry: only what this project calls, plus one plain SurfaceProducer. */
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface TextureRegistry {
    interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        /**
         * Declares no methods in this stub, unlike Flutter's Callback, which is told when the
         * surface is made available or cleaned up.
         */
        interface Callback {
        }
    }

    class PlainSurfaceProducer implements SurfaceProducer {
        public Callback callback;
        public int width;
        public int height;

        @Override
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public Surface getSurface() {
            SurfaceTexture texture = new SurfaceTexture(0);
            texture.setDefaultBufferSize(width, height);
            return new Surface(texture);
        }
    }
}
