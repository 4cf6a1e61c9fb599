/*
 * Wraps one StringBuilder as a FormattedCharSequence so text can be rebuilt in place: callers
 * reset, append through builder(), and hand the same instance to rendering.
 */
package app.norlatra.mc.parties._lytecore.client.gui.misc;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

import org.jetbrains.annotations.NotNull;

/**
 * A reusable FormattedCharSequence that can be updated to prevent allocation. Uses default style for all characters.
 */
public class MutableCharSequence implements FormattedCharSequence
{
    private final StringBuilder builder;

    public MutableCharSequence(int capacity)
    {
        this.builder = new StringBuilder(capacity);
    }

    public StringBuilder builder()
    {
        return builder;
    }

    public void reset()
    {
        // setLength(0) keeps the buffer's capacity, so refills avoid reallocating.
        builder.setLength(0);
    }

    public int length()
    {
        return builder.length();
    }

    @Override
    public boolean m_13731_(@NotNull FormattedCharSink acceptor)
    {
        // Each char is sent with its index as position and the same fixed style; the walk stops
        // and returns false as soon as the sink declines one.
        for (int i = 0; i < builder.length(); i++)
        {
            if (!acceptor.m_6411_(i, Style.f_131099_, builder.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        return builder.toString();

    }
}
