/*
 * Draws the text at the middle of a speed dashboard. Above the center it writes the network type
 * and, under that, the network name. Below the center it writes the speed digits and, under those,
 * the units. The center comes from onSizeChanged and must be set before draw is called, or all
 * text is placed around (0,0). marginTop and resetMargin move the upper block up and the lower
 * block down by the same amount. Each text kind has its own paint, sized from the one textSize.
 */
package com.teldano.w.pages.netSpeed.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class Digital {
    private int color;
    private int marginTop;
    protected TextPaint digitPaint;
    protected TextPaint textPaint;
    protected TextPaint typePaint;
    protected TextPaint netNamePaint;
    private String netTypeString; //网络类型
    private String netNameString; //网络名称
    private float textSize;
    private float centerX;
    private float centerY;
    private Context context;
    private String units;
    private String speed;
    private boolean isLight = false;
    private int resetMargin = 0;

    public Digital(int color, Context context, int marginTop, int textSize, String units) {
        this.context = context;
        this.color = color;
        this.marginTop = marginTop;
        this.textSize = textSize;
        this.units = units;
        initPainter();
    }

    /**
     * Only true changes the colors, to white. Passing false afterwards leaves the four paints
     * white.
     */
    public void setLightMode(boolean isLight) {
        this.isLight = isLight;
        if (isLight) {
            digitPaint.setColor(Color.parseColor("#FFFFFFFF"));
            textPaint.setColor(Color.parseColor("#FFFFFFFF"));
            typePaint.setColor(Color.parseColor("#FFFFFFFF"));
            netNamePaint.setColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    public void resetMargin(int margin) {
        this.resetMargin = margin;
    }

    /**
     * textSize is a float, so the divisions are exact. For a size of 60, the digits are 60, the
     * type and units are 30, and the name is 20.
     */
    private void initPainter() {
        digitPaint = new TextPaint();
        digitPaint.setAntiAlias(true);
        digitPaint.setTextSize(textSize);
        digitPaint.setFakeBoldText(true);
        digitPaint.setColor(Color.parseColor("#1F1F1F"));
        digitPaint.setTypeface(Typeface.MONOSPACE);
        digitPaint.setTextAlign(Paint.Align.CENTER);


        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize / 2);
        textPaint.setColor(Color.parseColor("#1F1F1F"));
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        typePaint = new TextPaint();
        typePaint.setAntiAlias(true);
        typePaint.setTextSize(textSize / 2);
        typePaint.setColor(Color.parseColor("#1F1F1F"));
        typePaint.setTypeface(Typeface.MONOSPACE);
        typePaint.setTextAlign(Paint.Align.CENTER);


        netNamePaint = new TextPaint();
        netNamePaint.setAntiAlias(true);
        netNamePaint.setTextSize(textSize / 3);
        netNamePaint.setColor(Color.parseColor("#1F1F1F"));
        netNamePaint.setTypeface(Typeface.MONOSPACE);
        netNamePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void draw(Canvas canvas) {
        // If the type is null or "UNKNOWN", both the type and the name are hidden, even when a
        // name has been set.
        if (netTypeString != null && !"UNKNOWN".equals(netTypeString)) {
            canvas.drawText(netTypeString, centerX,
                    centerY - marginTop - resetMargin - DimensionUtils.getSizeInPixels(8, context), typePaint);
            if (netNameString != null)
                canvas.drawText(netNameString, centerX,
                        centerY - marginTop - resetMargin + DimensionUtils.getSizeInPixels(13, context), netNamePaint);
        }

        if (speed != null) {
            // Text longer than five characters, such as "100.25", is drawn at 85% size. The size
            // is set again on every draw because the same paint is reused, and the next shorter
            // value must return to full size.
            if(speed.length()>5) {
                digitPaint.setTextSize(textSize*0.85f);
            }else{
                digitPaint.setTextSize(textSize);
            }
            canvas.drawText(speed, centerX,
                    centerY + marginTop + resetMargin + DimensionUtils.getSizeInPixels(51, context), digitPaint);
        }

        // The units are written only while a speed is shown, so clearing the speed hides both
        // lines.
        if (units != null && speed != null) {
            canvas.drawText(units, centerX,
                    centerY + marginTop + resetMargin + DimensionUtils.getSizeInPixels(70, context), textPaint);
        }

    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * The height comes first. Integer division drops the remainder, so a width of 301 puts centerX
     * at 150.
     */
    public void onSizeChanged(int h, int w) {
        centerX = w / 2;
        centerY = h / 2;
    }

    public void setNetType(String netType) {
        netTypeString = netType;
    }

    public void setNetName(String netName) {
        netNameString = netName;

        // The raw value stays if stripping fails. A null name makes replaceAll throw, the
        // exception is caught, and the name stays null.
        try {
            netNameString = netName.replaceAll("\"", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setUnit(String unit) {
        units = unit;
    }

    /**
     * A non-null speed always sets the units to "Mbps" and removes that suffix from the digits, so
     * "12.5Mbps" shows as "12.5" over "Mbps". Null clears both lines.
     */
    public void setSpeed(String speed) {
        if (speed != null) {
            units = "Mbps";
            this.speed = speed.replaceAll("Mbps", "");
        } else {
            this.speed = null;
            this.units = null;
        }
    }


}
