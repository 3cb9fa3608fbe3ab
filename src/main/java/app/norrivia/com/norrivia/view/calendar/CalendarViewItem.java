/*
 * A calendar cell view that inflates a layout holding a circular image and a text label, and lets
 * callers set the label's text and color and the image's resource.
 */
package app.norrivia.com.norrivia.view.calendar;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class CalendarViewItem extends RelativeLayout {

    CircularImageView imageView;
    TextView textView;

    public CalendarViewItem(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The inflated layout must hold ids bg and text of these view types, or the casts fail; the
     * circle's border width starts at zero.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.candarview, this);
        imageView = (CircularImageView) findViewById(R.id.bg);
        textView = (TextView) findViewById(R.id.text);
        imageView.setBorderWidth(0);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Sets the circular image's resource, not the background of this layout itself.
     */
    public void setBackground(int id) {
        imageView.setImageResource(id);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setCircleColor(int color) {
        imageView.setBorderWidth(0);
    }

}
