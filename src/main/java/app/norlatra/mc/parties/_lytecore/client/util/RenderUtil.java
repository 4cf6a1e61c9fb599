/*
 * Draws text that is wider than its box so that it slides sideways, and writes four vertices of
 * one color for a rectangle. The four renderScrollingString overloads (String or
 * FormattedCharSequence, int or float coordinates) share one scheme. Text that fits is drawn once
 * at x. Otherwise a sine of wall-clock time picks an offset, and the text is drawn left of x
 * between paired m_280588_ and m_280618_ calls. renderProgressiveScrollString and
 * renderConstantScrollString take progress or tick counts from the caller instead, so their motion
 * follows what the caller passes rather than the clock.
 */
package app.norlatra.mc.parties._lytecore.client.util;

import app.norlatra.mc.parties._lytecore.client.render.ScrollProfile;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.FastColor;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class RenderUtil {

    /**
     * Keeps no state: every call recomputes the offset from System.currentTimeMillis, so strings
     * drawn at the same instant with the same speed are at the same point of their swing.
     */
    public static void renderScrollingString(GuiGraphics g, Font font, String text, int x, int y, int width, int height, int color, float speed, boolean shadow) {
        int textWidth = font.m_92895_(text);

        // Text no wider than the box never moves and skips the paired m_280588_/m_280618_ calls
        // entirely.
        if (textWidth <= width) {
            g.m_280056_(font, text, x, y, color, shadow);
            return;
        }

        // speed stretches the period: one full back-and-forth takes 2π·speed seconds, about 6.3 s
        // at speed 1. A speed of 0 makes time infinite, Math.sin then yields NaN, and the int cast
        // turns that into an offset of 0.
        double time = System.currentTimeMillis() / (1000.0 * speed);
        // Maps the sine's −1..1 onto 0..1, so the offset swings between 0 and maxScroll.
        double phase = (Math.sin(time) * 0.5) + 0.5;
        int maxScroll = textWidth - width;
        // Example: textWidth 150 and width 100 give maxScroll 50. At phase 0.5 the text is drawn
        // 25 units left of x, and at phase 1 its right edge lines up with x + width.
        int scrollOffset = (int) (phase * maxScroll);

        // The box is passed here in untransformed coordinates, unlike the other three overloads,
        // which first push the corners through the current matrix.
        g.m_280588_(x, y, x + width, y + height);

        g.m_280056_(font, text, x - scrollOffset, y, color, shadow);

        g.m_280618_();
    }

    public static void renderScrollingString(GuiGraphics g, Font font, FormattedCharSequence text, int x, int y, int width, int height, int color, float speed, boolean shadow) {
        int textWidth = font.m_92724_(text);

        if (textWidth <= width) {
            g.m_280649_(font, text, x, y, color, shadow);
            return;
        }

        double time = System.currentTimeMillis() / (1000.0 * speed);
        double phase = (Math.sin(time) * 0.5) + 0.5;
        // The added 1 lets the offset go one unit further than the first overload's maximum.
        int maxScroll = textWidth - width+1;
        int scrollOffset = (int) (phase * maxScroll);

        // Corners are mapped through the current matrix (x' = m00·x + m10·y + m30, y' = m01·x +
        // m11·y + m31, JOML column order), so m_280588_ receives transformed coordinates while the
        // text is still drawn at the untransformed x and y.
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        // Example: under a pure translation of (10, 5), x = 20 and y = 30 give startX 30 and
        // startY 35. Fractional results are truncated by the int cast.
        int startX = (int) (matrix.m00() * x + matrix.m10() * y + matrix.m30());
        int startY = (int) (matrix.m01() * x + matrix.m11() * y + matrix.m31());
        int endX = (int) (matrix.m00() * (x + width) + matrix.m10() * (y + height) + matrix.m30());
        int endY = (int) (matrix.m01() * (x + width) + matrix.m11() * (y + height) + matrix.m31());

        g.m_280588_(startX, startY, endX, endY);

        g.m_280649_(font, text, x - scrollOffset, y, color, shadow);

        g.m_280618_();
    }

    /**
     * Float variant: textWidth and the offset stay fractional, so the position passed to
     * drawString can move in sub-unit steps. The box corners are still truncated to int.
     */
    public static void renderScrollingString(GuiGraphics g, Font font, FormattedCharSequence text, float x, float y, float width, float height, int color, float speed, boolean shadow) {
        float textWidth = font.m_92724_(text);
        if (textWidth <= width) {
            g.drawString(font, text, x, y, color, shadow);
            return;
        }

        double time = System.currentTimeMillis() / (1000.0 * speed);
        double phase = (Math.sin(time) * 0.5) + 0.5;
        float maxScroll = textWidth - width + 1.0f;
        float scrollOffset = (float) (phase * maxScroll);

        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        int startX = (int) (matrix.m00() * x + matrix.m10() * y + matrix.m30());
        int startY = (int) (matrix.m01() * x + matrix.m11() * y + matrix.m31());
        int endX = (int) (matrix.m00() * (x + width) + matrix.m10() * (y + height) + matrix.m30());
        int endY = (int) (matrix.m01() * (x + width) + matrix.m11() * (y + height) + matrix.m31());

        g.m_280588_(startX, startY, endX, endY);
        g.drawString(font, text, x - scrollOffset, y, color, shadow);
        g.m_280618_();
    }

    /**
     * Same as the float FormattedCharSequence overload, but it measures and draws a String.
     */
    public static void renderScrollingString(GuiGraphics g, Font font, String text, float x, float y, float width, float height, int color, float speed, boolean shadow) {
        float textWidth = font.m_92895_(text);
        if (textWidth <= width) {
            g.drawString(font, text, x, y, color, shadow);
            return;
        }

        double time = System.currentTimeMillis() / (1000.0 * speed);
        double phase = (Math.sin(time) * 0.5) + 0.5;
        float maxScroll = textWidth - width + 1.0f;
        float scrollOffset = (float) (phase * maxScroll);

        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        int startX = (int) (matrix.m00() * x + matrix.m10() * y + matrix.m30());
        int startY = (int) (matrix.m01() * x + matrix.m11() * y + matrix.m31());
        int endX = (int) (matrix.m00() * (x + width) + matrix.m10() * (y + height) + matrix.m30());
        int endY = (int) (matrix.m01() * (x + width) + matrix.m11() * (y + height) + matrix.m31());

        g.m_280588_(startX, startY, endX, endY);
        g.drawString(font, text, x - scrollOffset, y, color, shadow);
        g.m_280618_();
    }

    /**
     * Scrolls a component out of view sequentially based on a hover progress.
     * @param scrollProgress float 0.0 to 1.0
     */
    public static void renderProgressiveScrollString(GuiGraphics g, Font font, FormattedCharSequence text,
                                                     int x, int y, int width, int color, float scrollProgress, boolean shadow) {
        int textWidth = font.m_92724_(text);

        // Only scroll if it's actually wider than the container and has started hovering
        if (textWidth <= width || scrollProgress <= 0) {
            g.m_280649_(font, text, x, y, color, shadow);
            return;
        }

        // generate a smooth ease in / ease out curve
        float easedProgress = (1f - (float) Math.cos(scrollProgress * Math.PI)) / 2f;

        // Map the eased progress onto the scrollable range
        int maxScroll = textWidth - width;
        // Example: textWidth 150, width 100 and scrollProgress 0.25 give easedProgress of about
        // 0.146 and an offset of 7. Progress 0.5 gives 25, and 1.0 gives the full 50. Unlike
        // renderScrollingString, this draw is not bracketed by m_280588_/m_280618_.
        int scrollOffset = (int) (easedProgress * maxScroll);

        // Draw the text shifted to the left so the beginning is hidden
        g.m_280649_(font, text, x - scrollOffset, y, color, shadow);
    }



    /**
     * Scrolls a component back and forth at a constant speed, with a smooth ease-in/ease-out and pauses at both ends.
     *
     * @param activeTicks The number of ticks the mouse has been actively hovering (0.0 to infinity).
     * @param profile     A configured ScrollProfile dataclass.
     */
    public static void renderConstantScrollString(GuiGraphics g, Font font, FormattedCharSequence text,
                                                  int x, int y, int width, int color,
                                                  float activeTicks, ScrollProfile profile, boolean shadow) {
        // The speed profile is a trapezoid: speed ramps up over easeTicks to speedMultiplier units
        // per tick, holds, then ramps down. A pause follows, and the same curve is replayed
        // backwards on the return trip.
        int textWidth = font.m_92724_(text);

        if (textWidth <= width || activeTicks <= 0) {
            if (profile.cutOut()) {
                // With cutOut on, even the static case is bracketed, spanning from one unit above
                // y to one unit below y + font.f_92710_.
                g.m_280588_(x, y - 1, x + width, y + font.f_92710_ + 1);
            }

            g.m_280649_(font, text, x, y, color, shadow);

            if (profile.cutOut()) {
                g.m_280618_();
            }
            return;
        }

        float maxScroll = textWidth - width;

        // The clamps keep the math finite: the floors of 0.1 and 1 prevent division by zero below,
        // and a negative pause becomes 0.
        float peakVelocity = Math.max(0.1f, profile.speedMultiplier());
        float easeTime = Math.max(1.0f, profile.easeTicks());
        float pauseTime = Math.max(0.0f, profile.pauseTicks());

        // Each ramp covers half of peakVelocity·easeTime, so the two ramps together cover
        // easeDistance. The rest of maxScroll is travelled at full speed.
        float easeDistance = peakVelocity * easeTime;
        float linearDistance = maxScroll - easeDistance;

        float moveTime;
        // If the ramps alone would overshoot maxScroll, the cruise is dropped and two ramps meet
        // in the middle. With acceleration peakVelocity/easeTime, covering maxScroll then takes
        // 2·sqrt(maxScroll·easeTime/peakVelocity) ticks.
        if (linearDistance > 0) {
            moveTime = easeTime * 2f + (linearDistance / peakVelocity);
        } else {
            moveTime = 2f * (float) Math.sqrt((maxScroll * easeTime) / peakVelocity);
        }

        // One cycle is: pause at 0, move out, pause at maxScroll, move back. Example: maxScroll
        // 60, speed 1, ease 10 and pause 20 give easeDistance 10, linearDistance 50, moveTime 70
        // and cycleTotal 180. cycleTotal is positive because maxScroll > 0 on this path.
        float cycleTotal = (pauseTime * 2f) + (moveTime * 2f);
        float localTick = activeTicks % cycleTotal;

        float currentScroll;

        if (localTick < pauseTime) {
            currentScroll = 0f;
        } else if (localTick >= pauseTime + moveTime && localTick < pauseTime * 2f + moveTime) {
            currentScroll = maxScroll;
        } else {
            float moveTick;
            if (localTick < pauseTime + moveTime) {
                moveTick = localTick - pauseTime;
            } else {
                // On the return leg, moveTick counts down from moveTime to 0, which replays the
                // outbound curve in reverse.
                moveTick = (pauseTime * 2f + moveTime * 2f) - localTick;
            }

            if (linearDistance > 0) {
                if (moveTick <= easeTime) {
                    // With the example above, moveTick 5 gives 1.25, moveTick 40 gives 5 + 30 =
                    // 35, and moveTick 65 gives 60 − 1.25 = 58.75. The pieces join at 5 and at 55.
                    currentScroll = 0.5f * (peakVelocity / easeTime) * moveTick * moveTick;
                } else if (moveTick <= easeTime + linearDistance / peakVelocity) {
                    currentScroll = 0.5f * peakVelocity * easeTime + peakVelocity * (moveTick - easeTime);
                } else {
                    float timeFromEnd = moveTime - moveTick;
                    currentScroll = maxScroll - 0.5f * (peakVelocity / easeTime) * timeFromEnd * timeFromEnd;
                }
            } else {
                float halfTime = moveTime / 2f;
                // Lowers the peak to the speed the ramps reach in halfTime. Example: maxScroll 4,
                // speed 1 and ease 10 give moveTime ≈ 12.65 and localPeakVelocity ≈ 0.63, and the
                // scroll is exactly 2, half of maxScroll, at halfTime.
                float localPeakVelocity = peakVelocity * (halfTime / easeTime);
                if (moveTick <= halfTime) {
                    currentScroll = 0.5f * (localPeakVelocity / halfTime) * moveTick * moveTick;
                } else {
                    float timeFromEnd = (halfTime * 2f) - moveTick;
                    currentScroll = maxScroll - 0.5f * (localPeakVelocity / halfTime) * timeFromEnd * timeFromEnd;
                }
            }
        }

        if (profile.cutOut()) {
            g.m_280588_(x, y - 1, x + width, y + font.f_92710_ + 1);
        }

        g.m_280168_().m_85836_();
        // The offset is applied through the object from m_280168_ rather than folded into the int
        // x, so a fractional currentScroll is not truncated.
        g.m_280168_().m_252880_(-currentScroll, 0, 0);
        g.m_280649_(font, text, x, y, color, shadow);
        g.m_280168_().m_85849_();

        if (profile.cutOut()) {
            g.m_280618_();
        }
    }



    public static void fillSolid(GuiGraphics g, int x1, int y1, int x2, int y2, int z, int color) {
        // Each value read from color is divided by 255 so that it lands in 0.0–1.0 before being
        // passed to m_85950_.
        float alpha = FastColor.ARGB32.m_13655_(color) / 255.0F;
        float red = FastColor.ARGB32.m_13665_(color) / 255.0F;
        float green = FastColor.ARGB32.m_13667_(color) / 255.0F;
        float blue = FastColor.ARGB32.m_13669_(color) / 255.0F;

        Matrix4f matrix4f = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer vertexconsumer = g.m_280091_().m_6299_(RenderType.m_285907_());

        // The vertices walk the rectangle's corners in order: (x1,y1), (x1,y2), (x2,y2), (x2,y1).
        // Each goes through the current matrix at depth z.
        vertexconsumer.m_252986_(matrix4f, x1, y1, z).m_85950_(red, green, blue, alpha).m_5752_();
        vertexconsumer.m_252986_(matrix4f, x1, y2, z).m_85950_(red, green, blue, alpha).m_5752_();
        vertexconsumer.m_252986_(matrix4f, x2, y2, z).m_85950_(red, green, blue, alpha).m_5752_();
        vertexconsumer.m_252986_(matrix4f, x2, y1, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

}
