// Stands in for the device's compositor in one respect: a TextureView (a video surface that the native
// library's renderer fills on a device) shows black when the screen is drawn, as an empty or black-framed
// surface does, instead of the white of a layer that nothing composes here.
package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

@Implements(TextureView.class)
public class ShadowTextureViewSurface extends ShadowTextureView {
    @Implementation
    protected void draw(Canvas canvas) {
        // Always black, whatever a renderer puts on the surface.
        canvas.drawColor(Color.BLACK);
    }
}
