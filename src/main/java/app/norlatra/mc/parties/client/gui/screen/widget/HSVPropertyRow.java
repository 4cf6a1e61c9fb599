/*
 * Provides an editor row for an integer color field: a hex edit box plus a swatch button that
 * opens a popup picker. The popup is made of a hue ring, a 16 by 16 saturation/value grid and
 * three sliders that switch between HSV and RGB meaning. Text typed into the row is parsed into
 * modifiedColor, then snapped with ColorMath.snapToConstrainedHSV and committed in
 * handleFocusLoss. The popup works on pendingWindowColor and on the selected R, G, B and quantized
 * hue, saturation and value fields, which each input path keeps in step through syncRgbToHsv or
 * syncHsvToRgb. Only the confirm button writes back to the row, and it snaps the color once more
 * before commitValue.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.gui.widget.TypedButtonData;
import app.norlatra.mc.parties._lytecore.client.gui.window.DelegateWindowPayload;
import app.norlatra.mc.parties._lytecore.client.gui.window.WindowPopup;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.util.SoundUtils;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class HSVPropertyRow extends AbstractPropertyRow<Integer> {

  private static final ResourceLocation COLOR_WHEEL_TEX =
      ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/color_wheel.png");

  /**
   * Static, so the HSV/RGB choice is shared by every row and carries over from one popup opening
   * to the next.
   */
  private static boolean isRgbMode = false;

  private final LyteEditBox editBox;
  private final ColorButton pickBtn;
  private final int boxWidth;
  private final int labelWidth;
  private final boolean isText = true;
  /**
   * Sample text drawn in the popup header in pendingWindowColor with a border shadow, previewing
   * the color on text.
   */
  private final FormattedCharSequence example = Component.m_237115_("ui.parties.screen.color_picker.example_border_text").m_7532_();
  /**
   * The row's edited value; typed hex lands here unsnapped until handleFocusLoss snaps and commits
   * it.
   */
  private int modifiedColor;
  private int exampleWidth;
  /**
   * Set while an RGB slider is moving, so the popup's render pass knows to snap the color to the
   * HSV grid once the button is released.
   */
  private boolean isDraggingRgb = false;
  /**
   * Working color of the open popup, always written with alpha 0xFF by both sync methods; it
   * reaches the row only through the confirm button.
   */
  private int pendingWindowColor;
  private String debugRgbLine;
  private String debugHsvLine;
  /**
   * The RGB channels and the quantized HSV fields below are two views of the same color, rewritten
   * together by syncRgbToHsv and syncHsvToRgb.
   */
  private int selectedR;
  private int selectedG;
  private int selectedB;
  private int selectedHue; // 0-255
  private int selectedSat; // 0-15
  private int selectedVal; // 0-15
  private boolean isDraggingHue = false;
  private boolean isDraggingSv = false;
  private int focusedSlider = -1; // -1 for none, 0: for Slider 1 (Hue/R), 1 for Slider 2, etc.
  private long lastSoundPlayTime = 0L;

  public HSVPropertyRow(Trait live, int x, int y, int width, TraitSchema.Field<Integer> field, EditorScreen screen, int schemaIndex, int fieldIndex) {
    super(live, x, y, width, 22, field, screen, schemaIndex, fieldIndex);
    final int gap = 4, btnW = 12;

    // Half the row less 5, clamped to 43..64. For example, a 100-wide row gives 45 and leaves
    // labelWidth 100 - 45 - 4 = 51, while a 200-wide row caps at 64.
    boxWidth = Math.max(43, Math.min(64, (width / 2) - 5));
    // The stored value is snapped on load, so the box starts on a color from the constrained HSV
    // palette even if the stored one is not.
    modifiedColor = ColorMath.snapToConstrainedHSV(this.field.getter().apply(liveTrait));
    labelWidth = width - boxWidth - gap;
    int centerY = y + this.f_93619_ / 2 - 7;
    int controlStartX = x + (labelWidth) + gap;

    // 1. Setup Text Box
    editBox = new LyteEditBox(this.font, controlStartX, centerY, boxWidth, 14, () -> color);
    editBox.m_94144_(ColorMath.toHex(modifiedColor, false));
    editBox.m_94199_(6);
    editBox.m_94153_(LyteEditBox.Filters.HEX);
    editBox.m_94151_(text -> {
      // Only a complete six-digit entry updates modifiedColor. Shorter input keeps the previous
      // value, and snapping is left to handleFocusLoss.
      if (text.length() == 6) {
        try {
          modifiedColor = Integer.parseInt(text, 16);
        } catch (NumberFormatException ignored) {
        }
      }
    });

    // The swatch sits at the row's right edge (x + width - 13), one pixel lower than the 14-high
    // box so the 12-high button lines up inside it. Its action builds a fresh popup with new
    // sliders on every press.
    pickBtn = new ColorButton(x + width - btnW - 1, centerY + 1, btnW, 12, Component.m_237119_(), this.color | 0xFF000000, btn -> {
      // Popup state is reseeded from the row's current modifiedColor with full alpha.
      // setStateFromRgb then derives the HSV fields that the sliders start from.
      this.pendingWindowColor = this.modifiedColor | 0xFF000000;
      this.setStateFromRgb(this.pendingWindowColor);

      int sliderW = 60, sliderH = 12;
      // Ranges and start values follow the static mode: slider 1 is hue 0..255 or red, and sliders
      // 2 and 3 are saturation and value 0..15 or green and blue 0..255. Each slider reports
      // through its own handleSlider method.
      TraitSlider slider1 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, 255, isRgbMode ? (this.pendingWindowColor >> 16) & 0xFF : this.selectedHue, () -> this.pendingWindowColor, () -> false, this::handleSlider1, L -> {
      });
      TraitSlider slider2 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, (isRgbMode ? 255 : 15), isRgbMode ? (this.pendingWindowColor >> 8) & 0xFF : this.selectedSat, () -> this.pendingWindowColor, () -> false, this::handleSlider2, L -> {
      });
      TraitSlider slider3 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, (isRgbMode ? 255 : 15), isRgbMode ? this.pendingWindowColor & 0xFF : this.selectedVal, () -> this.pendingWindowColor, () -> false, this::handleSlider3, L -> {
      });
      LyteEditBox popupHexBox = new LyteEditBox(font, 0, 0, sliderW, 14, () -> this.pendingWindowColor);
      popupHexBox.m_94144_(ColorMath.toHex(this.pendingWindowColor, false));
      popupHexBox.m_94199_(6);
      popupHexBox.m_94153_(LyteEditBox.Filters.HEX);
      this.exampleWidth = font.m_92724_(example);
      // Everything is laid out from the popup origin. The 128 by 128 wheel is drawn at (pX,
      // pY+20), so its center (pX+64, pY+84) is the point every hit test, the grid and the hue
      // indicator use. The controls column starts 156 to the right.
      DelegateWindowPayload hsvPayload = new DelegateWindowPayload(148, (g, pX, pY, pW, pH, mX, mY, pt) -> {
        g.m_280024_(pX, pY - 4, pX + pW, pY + 12, 0xFF434343, 0xFF676767);
        TextRenderUtils.drawBatchedText(g, Minecraft.m_91087_().f_91062_, example, pX + (pW - exampleWidth) / 2.0F, pY, pendingWindowColor, TraitsCore.ShadowType.BORDER);
        g.m_280509_(pX, pY + 14, pX + pW, pY + 15, 0xFF555555);

        g.m_280163_(COLOR_WHEEL_TEX, pX, pY + 20, 0.0F, 0.0F, 128, 128, 128, 128);

        int sliderX = pX + 156;
        int sliderY = pY + 52;

        // The tabs sit 20 above the first slider. The hover boxes here, sliderX..+24 for HSV and
        // +28..+52 for RGB, must match the ones tested in the press handler.
        int headerY = sliderY - 20;
        boolean hsvHovered = mX >= sliderX && mX <= sliderX + 24 && mY >= headerY - 2 && mY <= headerY + 10;
        boolean rgbHovered = mX >= sliderX + 28 && mX <= sliderX + 52 && mY >= headerY - 2 && mY <= headerY + 10;
        // Only the inactive tab gets the hover tint, since clicking the active one changes
        // nothing.
        if (hsvHovered && isRgbMode) {
          g.m_280509_(sliderX - 2, headerY - 2, sliderX + 23, headerY + 10, 0x25FFFFFF);
        }

        g.m_280488_(font, "HSV", sliderX + 2, headerY, !isRgbMode ? 0xFFFFAA00 : (hsvHovered ? 0xFFEEEEEE : 0xFF777777));
        if (!isRgbMode) {
          g.m_280509_(sliderX + 2, headerY + 9, sliderX + 20, headerY + 10, 0xFFFFAA00);
        }

        if (rgbHovered && !isRgbMode) {
          g.m_280509_(sliderX + 26, headerY - 2, sliderX + 51, headerY + 10, 0x25FFFFFF);
        }

        g.m_280488_(font, "RGB", sliderX + 30, headerY, isRgbMode ? 0xFFFFAA00 : (rgbHovered ? 0xFFEEEEEE : 0xFF777777));
        if (isRgbMode) {
          g.m_280509_(sliderX + 30, headerY + 9, sliderX + 48, headerY + 10, 0xFFFFAA00);
        }

        g.m_280488_(font, isRgbMode ? "R" : "H", sliderX - 10, sliderY + 2, 0xFFFFAA00);
        g.m_280488_(font, isRgbMode ? "G" : "S", sliderX - 10, sliderY + 22, 0xFFFFAA00);
        g.m_280488_(font, isRgbMode ? "B" : "V", sliderX - 10, sliderY + 42, 0xFFFFAA00);
        g.m_280488_(font, "#", sliderX - 10, sliderY + 63, 0xFFFFAA00);

        // Release is found by polling the left button each frame. When it is up, every drag flag
        // ends, focusedSlider clears and the sliders get their tooltip position back.
        if (!isLeftClickDown()) {
          slider1.release();
          slider2.release();
          slider3.release();
          slider1.setTooltipLocation(true);
          slider2.setTooltipLocation(true);
          slider3.setTooltipLocation(true);
          this.isDraggingHue = false;
          this.isDraggingSv = false;
          this.focusedSlider = -1;
          // After an RGB slider drag, syncHsvToRgb rebuilds the channels from the quantized HSV.
          // The color therefore jumps to a grid color only on release, and the sliders are moved
          // to those snapped channels.
          if (this.isDraggingRgb) {
            slider1.release();
            slider2.release();
            slider3.release();
            this.syncHsvToRgb();
            slider1.setValueFromData((this.pendingWindowColor >> 16) & 0xFF);
            slider2.setValueFromData((this.pendingWindowColor >> 8) & 0xFF);
            slider3.setValueFromData(this.pendingWindowColor & 0xFF);
            this.isDraggingRgb = false;
            this.focusedSlider = -1;
          }
        }

        // Positions are reassigned on every frame because pX and pY are handed in fresh each call.
        slider1.m_252865_(sliderX);
        slider1.m_253211_(sliderY);
        slider2.m_252865_(sliderX);
        slider2.m_253211_(sliderY + 20);
        slider3.m_252865_(sliderX);
        slider3.m_253211_(sliderY + 40);

        // While the ring or grid is being dragged, the sliders are not the source, so their values
        // are copied from the model in whichever units the current mode shows.
        if (this.isDraggingHue || this.isDraggingSv) {
          if (isRgbMode) {
            slider1.setValueFromData((this.pendingWindowColor >> 16) & 0xFF);
            slider2.setValueFromData((this.pendingWindowColor >> 8) & 0xFF);
            slider3.setValueFromData(this.pendingWindowColor & 0xFF);
          } else {
            slider1.setValueFromData(this.selectedHue);
            slider2.setValueFromData(this.selectedSat);
            slider3.setValueFromData(this.selectedVal);
          }
        }

        slider1.m_88315_(g, mX, mY, pt);
        slider2.m_88315_(g, mX, mY, pt);
        slider3.m_88315_(g, mX, mY, pt);

        // Whenever m_93696_ is false for the popup box (the same test that gates its key input),
        // its text is rewritten from pendingWindowColor. Outside of typing, it therefore tracks
        // the working color.
        if (!popupHexBox.m_93696_()) popupHexBox.m_94144_(ColorMath.toHex(this.pendingWindowColor, false));
        popupHexBox.m_252865_(sliderX);
        popupHexBox.m_253211_(sliderY + 60);
        popupHexBox.m_88315_(g, mX, mY, pt);

        // A framed swatch of the working color sits at the popup's right edge, level with the hex
        // box.
        g.m_280024_(pX + pW - 21, sliderY + 60, pX + pW - 6, sliderY + 14 + 60, 0xFF787878, 0xFF232323);
        g.m_280509_(pX + pW - 20, sliderY + 1 + 60, pX + pW - 7, sliderY + 13 + 60, this.pendingWindowColor | 0xFF000000);

        // Both readouts are drawn at half scale under the hex box, and the line for the active
        // mode is highlighted.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(sliderX, sliderY + 67, 0);
        g.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
        g.m_280488_(Minecraft.m_91087_().f_91062_, debugHsvLine, 2, 20, isRgbMode ? 0xFF676767 : 0xFFFFAA00);
        g.m_280488_(Minecraft.m_91087_().f_91062_, debugRgbLine, 2, 30, isRgbMode ? 0xFFFFAA00 : 0xFF676767);
        g.m_280168_().m_85849_();

        // The indicator and grid are drawn after the wheel texture so they appear on top of it.
        renderHueIndicator(g, pX, pY, this.selectedHue);
        renderInnerSvGrid(g, mX, mY, pX, pY, this.selectedHue, this.selectedSat, this.selectedVal);
      }, (mX, mY, button, pX, pY, pW, pH) -> {
        // Left presses are offered in a fixed order: hex box, sliders, mode tabs, grid, then ring,
        // and the first hit consumes the press. The grid lies inside the ring's hole, because its
        // corners are 32·√2 ≈ 45.3 from center, under the 48.75 inner radius.
        if (button == 0) {
          if (popupHexBox.m_6375_(mX, mY, button)) {
            popupHexBox.m_93692_(true);
            this.focusedSlider = -1;
            slider1.m_93692_(false);
            slider2.m_93692_(false);
            slider3.m_93692_(false);
            return true;
          }
          popupHexBox.m_93692_(false);

          // A slider hit records focusedSlider so that later drag events are routed only to that
          // slider.
          if (slider1.m_6375_(mX, mY, button)) {
            this.focusedSlider = 0;
            slider2.m_93692_(false);
            slider3.m_93692_(false);
            return true;
          }
          if (slider2.m_6375_(mX, mY, button)) {
            this.focusedSlider = 1;
            slider1.m_93692_(false);
            slider3.m_93692_(false);
            return true;
          }
          if (slider3.m_6375_(mX, mY, button)) {
            this.focusedSlider = 2;
            slider1.m_93692_(false);
            slider2.m_93692_(false);
            return true;
          }

          int sliderX = pX + 156;
          int sliderY = pY + 52;

          int headerY = sliderY - 20;
          if (mY >= headerY - 2 && mY <= headerY + 10) {
            if (mX >= sliderX && mX <= sliderX + 24) {
              // Switching to HSV re-ranges the sliders to hue 0..255 and saturation/value 0..15
              // from the selected fields. Switching to RGB gives three 0..255 channels taken from
              // pendingWindowColor. A click on the already active tab is still consumed.
              if (isRgbMode) {
                isRgbMode = false;
                SoundUtils.playClick();
                slider1.updateRange(0, 255, this.selectedHue);
                slider2.updateRange(0, 15, this.selectedSat);
                slider3.updateRange(0, 15, this.selectedVal);
              }
              return true;
            } else if (mX >= sliderX + 28 && mX <= sliderX + 52) {
              if (!isRgbMode) {
                isRgbMode = true;
                SoundUtils.playClick();
                slider1.updateRange(0, 255, (pendingWindowColor >> 16) & 0xFF);
                slider2.updateRange(0, 255, (pendingWindowColor >> 8) & 0xFF);
                slider3.updateRange(0, 255, pendingWindowColor & 0xFF);
              }
              return true;
            }
          }

          // The grid is 64 pixels square, centered on the wheel, with 4-pixel cells. Columns are
          // value and rows are saturation, with 15 at the top. For example, a press at relative
          // (10, 10) gives val 2 and sat 13.
          int gridStartX = pX + 64 - 32;
          int gridStartY = pY + 20 + 64 - 32;
          double relMouseX = mX - gridStartX;
          double relMouseY = mY - gridStartY;
          if (relMouseX >= 0 && relMouseX < 64 && relMouseY >= 0 && relMouseY < 64) {
            this.focusedSlider = -1;
            SoundUtils.playClick();
            this.isDraggingSv = true;
            this.isDraggingHue = false;
            // Sliders whose values a grid change moves are put into drag mode. In HSV mode hue
            // stays fixed, so slider 1 is left alone, while in RGB mode all three channels change.
            if (isRgbMode) {
              slider1.setTooltipLocation(false);
              slider1.enableDrag();
            }
            slider2.setTooltipLocation(false);
            slider2.enableDrag();
            slider3.setTooltipLocation(false);
            slider3.enableDrag();
            int val = (int) (relMouseX / 4.0);
            int sat = 15 - (int) (relMouseY / 4.0);
            setUpdatedSv(sat, val);
            return true;
          }

          // getHueAt returns -1 outside the ring band, which lets the press fall through to return
          // false.
          int hue = getHueAt(mX, mY, pX, pY);
          if (hue != -1) {
            this.focusedSlider = -1;
            SoundUtils.playClick();
            this.isDraggingHue = true;
            this.isDraggingSv = false;
            if (isRgbMode) {
              slider2.setTooltipLocation(false);
              slider2.enableDrag();
              slider3.setTooltipLocation(false);
              slider3.enableDrag();
            }
            slider1.setTooltipLocation(false);
            slider1.enableDrag();
            setUpdatedHue(hue);
            return true;
          }
        }
        return false;
      }, (mX, mY, dragX, dragY, button, pX, pY, pW, pH) -> {
        // Drags go first to the slider picked on press. Grid drags clamp to 0..63, so moving past
        // an edge pins to the edge cell: 20 pixels beyond the right edge gives val 15. Ring drags
        // use getHueAngleAt, which has no radius test, so the hue follows the pointer anywhere.
        if (focusedSlider == 0 && slider1.m_7979_(mX, mY, button, dragX, dragY)) return true;
        if (focusedSlider == 1 && slider2.m_7979_(mX, mY, button, dragX, dragY)) return true;
        if (focusedSlider == 2 && slider3.m_7979_(mX, mY, button, dragX, dragY)) return true;
        if (button == 0) {
          if (this.isDraggingSv) {
            int gridStartX = pX + 64 - 32;
            int gridStartY = pY + 20 + 64 - 32;
            double clampedX = Math.max(0, Math.min(63, mX - gridStartX));
            double clampedY = Math.max(0, Math.min(63, mY - gridStartY));
            int val = (int) (clampedX / 4.0);
            int sat = 15 - (int) (clampedY / 4.0);
            setUpdatedSv(sat, val);
            return true;
          } else if (this.isDraggingHue) {
            setUpdatedHue(getHueAngleAt(mX, mY, pX, pY));
            return true;
          }
        }
        return false;
      }, (keyCode, scanCode, modifiers) -> {
        // Enter treats the popup box like the row's focus loss does. Six hex digits are parsed and
        // snapped, the box flashes yellow if snapping changed them, and the model and sliders are
        // reseeded. Other keys are forwarded only while the box has focus.
        if (popupHexBox.m_93696_()) {
          if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            popupHexBox.m_93692_(false);
            String text = popupHexBox.m_94155_();
            if (text.length() == 6) {
              try {
                int raw = Integer.parseInt(text, 16);
                int snapped = ColorMath.snapToConstrainedHSV(raw);
                if (raw != snapped) {
                  popupHexBox.m_94144_(String.format("%06X", snapped));
                  popupHexBox.flash(0xFFFFFF00);
                }
                this.pendingWindowColor = snapped | 0xFF000000;
                this.setStateFromRgb(this.pendingWindowColor);
                slider1.setValueFromData(isRgbMode ? (this.pendingWindowColor >> 16) & 0xFF : this.selectedHue);
                slider2.setValueFromData(isRgbMode ? (this.pendingWindowColor >> 8) & 0xFF : this.selectedSat);
                slider3.setValueFromData(isRgbMode ? this.pendingWindowColor & 0xFF : this.selectedVal);
              } catch (NumberFormatException ignored) {
              }
            }
            return true;
          }
          return popupHexBox.m_7933_(keyCode, scanCode, modifiers);
        }
        return false;
      }, (codePoint, modifiers) -> {
        if (popupHexBox.m_93696_()) return popupHexBox.m_5534_(codePoint, modifiers);
        return false;
      });
      // The title reads label > picker title in gold. Cancel only closes the window.
      WindowPopup blueprint = new WindowPopup(
          Component.m_237119_().m_7220_(this.label).m_130946_(" > ").m_7220_(Component.m_237115_("ui.parties.screen.color_picker.title").m_130940_(ChatFormatting.GOLD)),
          hsvPayload,
          null,
          true,
          screen::closeActiveWindow,
          TypedButtonData.cancel(screen::closeActiveWindow),
          TypedButtonData.confirm(() -> {
            // Snapping here covers every path that produced pendingWindowColor. The row's box gets
            // the matching hex before commitValue.
            int snapped = ColorMath.snapToConstrainedHSV(this.pendingWindowColor);
            editBox.m_94144_(ColorMath.toHex(snapped, false));
            commitValue(snapped);
            screen.closeActiveWindow();
          }));
      screen.openCustomWindow(blueprint, 256);
    });
  }

  /**
   * Reads the left button straight from GLFW for the game window, independent of the mouse events
   * passed to widgets. The popup uses it to notice releases.
   */
  public static boolean isLeftClickDown() {
    long windowHandle = Minecraft.m_91087_().m_91268_().m_85439_();
    return GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
  }

  /**
   * In RGB mode a slider edit replaces one channel and recomputes the quantized HSV, flagging an
   * RGB drag so the color snaps on release. In HSV mode it sets the hue.
   */
  private void handleSlider1(int val) {
    if (isRgbMode) {
      this.isDraggingRgb = true;
      this.selectedR = val;
      this.syncRgbToHsv();
    } else setUpdatedHue(val);
  }

  /**
   * Slider 2 is green or saturation; in HSV mode the current value is kept.
   */
  private void handleSlider2(int val) {
    if (isRgbMode) {
      this.isDraggingRgb = true;
      this.selectedG = val;
      this.syncRgbToHsv();
    } else setUpdatedSv(val, this.selectedVal);
  }

  /**
   * Slider 3 is blue or value; in HSV mode the current saturation is kept.
   */
  private void handleSlider3(int val) {
    if (isRgbMode) {
      this.isDraggingRgb = true;
      this.selectedB = val;
      this.syncRgbToHsv();
    } else setUpdatedSv(this.selectedSat, val);
  }

  /**
   * Returns early when nothing changed, so the click sound plays only when the selected cell
   * actually changes, not on every drag event inside one cell.
   */
  private void setUpdatedSv(int sat, int val) {
    if (this.selectedSat == sat && this.selectedVal == val) return;
    this.selectedSat = sat;
    this.selectedVal = val;
    this.syncHsvToRgb();
    this.tryPlayHapticSound();
  }

  private void setUpdatedHue(int hue) {
    if (this.selectedHue == hue) return;
    this.selectedHue = hue;
    this.syncHsvToRgb();
    this.tryPlayHapticSound();
  }

  /**
   * Rebuilt at the end of both sync methods, so the readouts always show the last conversion.
   */
  private void updateDebugText() {
    this.debugRgbLine = "└ RGB: (" + this.selectedR + ", " + this.selectedG + ", " + this.selectedB + ")";
    this.debugHsvLine = "└ HSV: (" + this.selectedHue + ", " + this.selectedSat + ", " + this.selectedVal + ")";
  }

  /**
   * Skips the sound unless at least 45 has passed on Util.m_137550_ since the last played click,
   * so fast drags across many cells do not stack sounds.
   */
  private void tryPlayHapticSound() {
    long now = Util.m_137550_();
    long elapsed = now - this.lastSoundPlayTime;

    if (elapsed >= 45) {
      SoundUtils.playMiniClick(1.6f, 0.15f);
      this.lastSoundPlayTime = now;
    }
  }

  /**
   * The angle is scaled to 256 steps: a point right of the center (pX+64, pY+84) gives 64, below
   * gives 128 and left gives 192. The mask keeps the result within 0..255.
   */
  public int getHueAngleAt(double mouseX, double mouseY, int pX, int pY) {
    double centerX = pX + 64;
    double centerY = pY + 20 + 64;
    double dx = mouseX - centerX;
    double dy = mouseY - centerY;
    // Angle measured clockwise from straight up
    double angle = Math.atan2(dx, -dy);
    if (angle < 0) angle += (Math.PI * 2.0);
    return (int) ((angle / (Math.PI * 2.0)) * 256) & 0xFF;
  }

  /**
   * Like getHueAngleAt, but only for points whose distance from the center lies between 48.75 and
   * 61.25. Anything inside or outside that band returns -1.
   */
  public int getHueAt(double mouseX, double mouseY, int pX, int pY) {
    double centerX = pX + 64;
    double centerY = pY + 20 + 64;
    double dx = mouseX - centerX;
    double dy = mouseY - centerY;
    double distSq = (dx * dx) + (dy * dy);
    double innerRadiusSq = 48.75 * 48.75;
    double outerRadiusSq = 61.25 * 61.25;

    if (distSq < innerRadiusSq || distSq > outerRadiusSq) return -1;

    double angle = Math.atan2(dx, -dy);
    if (angle < 0) angle += (Math.PI * 2.0);
    return (int) ((angle / (Math.PI * 2.0)) * 256) & 0xFF;
  }

  /**
   * Converts quantized HSV to packed RGB without touching any state, for painting cells. For
   * example, hue 64, sat 15, val 15 gives h 0.25 and sector 1.5, so index 1 with fraction 0.5.
   * That makes p 0 and q 0.5, and the result is (128, 255, 0).
   */
  private int getDiscreteRgb(int hue256, int sat16, int val16) {
    float h = (hue256 & 0xFF) / 256.0f;
    float s = sat16 / 15.0f;
    float v = val16 / 15.0f;

    if (s == 0.0f) {
      int gray = Math.round(v * 255.0f);
      return (gray << 16) | (gray << 8) | gray;
    }

    // The modulo folds h*6 back below 6, so the switch only ever sees indices 0..5.
    float sector = (h * 6.0f) % 6.0f;
    int sectorIndex = (int) sector;
    float fractionalSector = sector - sectorIndex;

    float p = v * (1.0f - s);
    float q = v * (1.0f - (s * fractionalSector));
    float t = v * (1.0f - (s * (1.0f - fractionalSector)));

    float r = 0, g = 0, b = 0;

    switch (sectorIndex) {
      case 0: r = v;
        g = t;
        b = p;
        break;
      case 1: r = q;
        g = v;
        b = p;
        break;
      case 2: r = p;
        g = v;
        b = t;
        break;
      case 3: r = p;
        g = q;
        b = v;
        break;
      case 4: r = t;
        g = p;
        b = v;
        break;
      case 5: r = v;
        g = p;
        b = q;
        break;
    }

    return (Math.round(r * 255.0f) << 16) | (Math.round(g * 255.0f) << 8) | Math.round(b * 255.0f);
  }

  /**
   * Draws all 256 cells as flat-colored quads in one buffer, then the hover overlay with its
   * floating swatch, then the frame around the selected cell.
   */
  public void renderInnerSvGrid(GuiGraphics g, double mouseX, double mouseY, int pX, int pY, int selectedHue, int selectedSat, int selectedVal) {
    int gridSize = 64;
    int stepCount = 16;
    int stepSize = gridSize / stepCount;

    int centerX = pX + 64;
    int centerY = pY + 20 + 64;
    int gridStartX = centerX - gridSize / 2;
    int gridStartY = centerY - gridSize / 2;

    PoseStack poseStack = g.m_280168_();
    Tesselator tesselator = Tesselator.m_85913_();
    BufferBuilder buffer = tesselator.m_85915_();

    RenderSystem.enableBlend();
    RenderSystem.defaultBlendFunc();
    RenderSystem.setShader(GameRenderer::m_172811_);

    buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

    Matrix4f matrix = poseStack.m_85850_().m_252922_();

    // vSteps picks the column and sSteps the row counted up from the bottom, matching the press
    // mapping: sSteps 0 lands at gridStartY + 60 and sSteps 15 at gridStartY.
    for (int vSteps = 0; vSteps < stepCount; vSteps++) {
      for (int sSteps = 0; sSteps < stepCount; sSteps++) {
        int rgb = getDiscreteRgb(selectedHue, sSteps, vSteps);
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;

        int x1 = gridStartX + (vSteps * stepSize);
        int y1 = gridStartY + gridSize - stepSize - (sSteps * stepSize);
        int x2 = x1 + stepSize;
        int y2 = y1 + stepSize;

        buffer.m_252986_(matrix, x1, y2, 0f).m_6122_(red, green, blue, 255).m_5752_();
        buffer.m_252986_(matrix, x2, y2, 0f).m_6122_(red, green, blue, 255).m_5752_();
        buffer.m_252986_(matrix, x2, y1, 0f).m_6122_(red, green, blue, 255).m_5752_();
        buffer.m_252986_(matrix, x1, y1, 0f).m_6122_(red, green, blue, 255).m_5752_();
      }
    }

    // The quads are flushed before the overlays so the hover tint and selection frame draw over
    // them.
    tesselator.m_85914_();

    double relMouseX = mouseX - gridStartX;
    double relMouseY = mouseY - gridStartY;
    // The hover cell uses the same division as the press handler, so the highlighted cell is the
    // one a click would pick.
    if (relMouseX >= 0 && relMouseX < gridSize && relMouseY >= 0 && relMouseY < gridSize) {
      int hoverVal = (int) (relMouseX / stepSize);
      int hoverSat = 15 - (int) (relMouseY / stepSize);
      int hoverX = gridStartX + (hoverVal * stepSize);
      int hoverY = gridStartY + gridSize - stepSize - (hoverSat * stepSize);

      g.m_280509_(hoverX, hoverY, hoverX + stepSize, hoverY + stepSize, 0x80FFFFFF);

      int hoverColor = 0xFF000000 | getDiscreteRgb(selectedHue, hoverSat, hoverVal);
      int swatchSize = 16;
      // The swatch sits 12 pixels right of and below the cursor, inside a white frame and then a
      // black one.
      int tooltipX = (int) mouseX + 12;
      int tooltipY = (int) mouseY + 12;

      g.m_280046_(tooltipX - 2, tooltipY - 2, tooltipX + swatchSize + 2, tooltipY + swatchSize + 2, 1, 0xFF000000);
      g.m_280046_(tooltipX - 1, tooltipY - 1, tooltipX + swatchSize + 1, tooltipY + swatchSize + 1, 1, 0xFFFFFFFF);
      g.m_280046_(tooltipX, tooltipY, tooltipX + swatchSize, tooltipY + swatchSize, 1, hoverColor);
    }

    // The selection frame extends 2 pixels beyond the cell on each side: black outside, white one
    // pixel in, and the cell's own color on top.
    int highlightX = gridStartX + (selectedVal * stepSize);
    int highlightY = gridStartY + gridSize - stepSize - (selectedSat * stepSize);
    int borderThickness = 2;

    g.m_280509_(highlightX - borderThickness, highlightY - borderThickness, highlightX + stepSize + borderThickness, highlightY + stepSize + borderThickness, 0xFF000000);
    g.m_280509_(highlightX - borderThickness + 1, highlightY - borderThickness + 1, highlightX + stepSize + borderThickness - 1, highlightY + stepSize + borderThickness - 1, 0xFFFFFFFF);

    int selectedColorOpaque = 0xFF000000 | getDiscreteRgb(selectedHue, selectedSat, selectedVal);
    g.m_280509_(highlightX, highlightY, highlightX + stepSize, highlightY + stepSize, selectedColorOpaque);
  }

  @Override
  public void handleFocusLoss() {
    // Six-digit text is parsed, snapped and committed, and the box shows the snapped hex and
    // flashes yellow when snapping changed it. Any other text reverts to the live value without
    // committing.
    String text = editBox.m_94155_();
    if (text.length() == 6) {
      try {
        int raw = Integer.parseInt(text, 16);
        int snapped = ColorMath.snapToConstrainedHSV(raw);
        if (raw != snapped) {
          editBox.m_94144_(String.format("%06X", snapped));
          editBox.flash(0xFFFFFF00);
        }
        this.modifiedColor = snapped;
        this.commitValue(snapped);
      } catch (NumberFormatException e) {
        resetToLive();
      }
    } else {
      resetToLive();
    }
    editBox.m_93692_(false);
    super.handleFocusLoss();
  }

  private void resetToLive() {
    // Alpha is masked off before snapping, so the box gets only the six RGB digits of the stored
    // color.
    int liveColor = ColorMath.snapToConstrainedHSV(this.field.getter().apply(liveTrait) & 0xFFFFFF);
    editBox.m_94144_(String.format("%06X", liveColor));
    this.modifiedColor = liveColor;
  }

  @Override
  protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
    // While the edit box reports m_93696_, it spans the row from x+2 and the label is hidden.
    // Otherwise it sits after the label column. The pick button goes inside the box's right end
    // when the box is wider than 52, or to its left otherwise, where it covers the '#' spot, so
    // the '#' is skipped. With boxWidth = min(64, width/2 - 5), that left placement applies to
    // rows 115 wide or less.
    int textY = this.m_252907_() + (this.f_93619_ / 2) - 4;
    final int gap = 4, btnW = 12;

    boolean focused = editBox.m_93696_();
    pickBtn.f_93624_ = true;
    boolean overlay = false;

    if (focused) {
      editBox.m_252865_(this.m_252754_() + 2);
      editBox.m_93674_(this.f_93618_ - gap);
      pickBtn.m_252865_(editBox.m_252754_() + editBox.m_5711_() - btnW - 1);
    } else {
      editBox.m_252865_(this.m_252754_() + labelWidth + gap);
      editBox.m_93674_(boxWidth);
      if (editBox.m_5711_() > 52) pickBtn.m_252865_(editBox.m_252754_() + editBox.m_5711_() - btnW - 1);
      else {
        overlay = true;
        pickBtn.m_252865_(editBox.m_252754_() - btnW - 1);
      }
    }

    int hashX = editBox.m_252754_() - 7;
    if (!overlay) g.m_280488_(this.font, "#", hashX, textY, 0xFFAAAAAA);

    if (!focused) {
      // The scrolling label may use the space up to the pick button, less a 4-pixel margin.
      int availableLabelWidth = pickBtn.m_252754_() - this.m_252754_() - 4;
      RenderUtil.renderScrollingString(g, this.font, this.label.getString(), this.m_252754_() + 1, textY, availableLabelWidth, 14, this.color, 1.0F, true);
    }

    editBox.m_88315_(g, mX, mY, pt);
    pickBtn.m_88315_(g, mX, mY, pt);
  }

  @Override
  public void tick() {
    if (this.editBox != null) this.editBox.m_94120_();
  }

  @Override
  public boolean m_6375_(double mX, double mY, int button) {
    // A press outside the row removes focus from the edit box and is not consumed. Inside the row,
    // the pick button is tried before the edit box, and the click sound plays only when the edit
    // box takes the press.
    if (!this.m_5953_(mX, mY)) {
      if (editBox.m_93696_()) editBox.m_93692_(false);
      return false;
    }
    if (pickBtn.m_6375_(mX, mY, button)) return true;
    if (editBox.m_6375_(mX, mY, button)) {
      editBox.m_93692_(true);
      SoundUtils.playClick();
      return true;
    }
    return false;
  }

  @Override
  public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
    if (editBox.m_93696_()) {
      // Enter is consumed here rather than forwarded, and it takes focus from the box.
      if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
        editBox.m_93692_(false);
        return true;
      }
      return editBox.m_7933_(keyCode, scanCode, modifiers);
    }
    return false;
  }

  @Override
  public boolean m_5534_(char code, int modifiers) {
    return editBox.m_93696_() && editBox.m_5534_(code, modifiers);
  }

  @Override
  public void m_253211_(int y) {
    super.m_253211_(y);
    // Keeps the box and button centered on the row's new y, with the button one pixel lower as in
    // the constructor.
    int centerY = y + (this.f_93619_ / 2) - 7;
    if (this.editBox != null) editBox.m_253211_(centerY);
    if (this.pickBtn != null) pickBtn.m_253211_(centerY + 1);
  }

  @Override
  public void sync() {
    this.modifiedColor = this.field.getter().apply(liveTrait);
    if (this.editBox != null) {
      this.editBox.m_94144_(String.format("%06X", this.modifiedColor));
    }
  }

  @Override
  public void updateColor(int cachedColor) {
    super.updateColor(cachedColor);
    // The button shows the color opaque. setStateFromRgb also rewrites pendingWindowColor and the
    // HSV fields from it.
    this.pickBtn.setColor(cachedColor | 0xFF000000);
    setStateFromRgb(cachedColor);
  }

  @Override
  public void purgeFocus() {
    super.purgeFocus();
    if (editBox != null) {
      editBox.m_93692_(false);
      editBox.m_94208_(editBox.m_94207_());
    }
  }

  /**
   * Unpacks the low 24 bits into channels; any alpha bits are ignored.
   */
  public void setStateFromRgb(int rgb) {
    this.selectedR = (rgb >> 16) & 0xFF;
    this.selectedG = (rgb >> 8) & 0xFF;
    this.selectedB = rgb & 0xFF;
    this.syncRgbToHsv();
  }

  /**
   * Packs the channels into pendingWindowColor as they are, then derives quantized HSV: value is
   * max/255 and saturation delta/max, each on 15 steps, and hue uses the sector formula on 256
   * steps. Black gives all zeros and grays give hue 0. For example, (255, 128, 0) gives val 15,
   * sat 15 and hue round(128/255/6·256) = 21.
   */
  public void syncRgbToHsv() {
    this.pendingWindowColor = 0xFF000000 | (this.selectedR << 16) | (this.selectedG << 8) | this.selectedB;
    int max = Math.max(this.selectedR, Math.max(this.selectedG, this.selectedB));
    int min = Math.min(this.selectedR, Math.min(this.selectedG, this.selectedB));
    int delta = max - min;

    this.selectedVal = Math.round((max / 255.0f) * 15.0f);
    if (max == 0) {
      this.selectedSat = 0;
      this.selectedHue = 0;
    } else {
      this.selectedSat = Math.round(((float) delta / max) * 15.0f);
      if (delta == 0) {
        this.selectedHue = 0;
      } else {
        float h;
        // Red wins ties for the maximum, then green. Java's % keeps the sign, so a negative result
        // stays negative until the correction below.
        if (max == this.selectedR) h = (float) (this.selectedG - this.selectedB) / delta % 6.0f;
        else if (max == this.selectedG) h = (float) (this.selectedB - this.selectedR) / delta + 2.0f;
        else h = (float) (this.selectedR - this.selectedG) / delta + 4.0f;
        if (h < 0) h += 6.0f;
        // The % 256 wraps reds just short of a full turn: (255, 0, 1) gives h ≈ 5.996, which
        // rounds to 256 and becomes 0.
        this.selectedHue = Math.round((h / 6.0f) * 256.0f) % 256;
      }
    }
    this.updateDebugText();
  }

  /**
   * The same sector math as getDiscreteRgb, but saturation and value are clamped to 0..15 first.
   * The result is written into the selected channels and pendingWindowColor.
   */
  public void syncHsvToRgb() {
    float h = (this.selectedHue & 0xFF) / 256.0f;
    float s = Math.max(0, Math.min(15, this.selectedSat)) / 15.0f;
    float v = Math.max(0, Math.min(15, this.selectedVal)) / 15.0f;
    if (s == 0.0f) {
      int gray = Math.round(v * 255.0f);
      this.selectedR = this.selectedG = this.selectedB = gray;
    } else {
      float sector = (h * 6.0f) % 6.0f;
      int sectorIndex = (int) sector;
      float fractionalSector = sector - sectorIndex;
      float p = v * (1.0f - s);
      float q = v * (1.0f - (s * fractionalSector));
      float t = v * (1.0f - (s * (1.0f - fractionalSector)));
      float r = 0, g = 0, b = 0;
      switch (sectorIndex) {
        case 0: r = v;
          g = t;
          b = p;
          break;
        case 1: r = q;
          g = v;
          b = p;
          break;
        case 2: r = p;
          g = v;
          b = t;
          break;
        case 3: r = p;
          g = q;
          b = v;
          break;
        case 4: r = t;
          g = p;
          b = v;
          break;
        case 5: r = v;
          g = p;
          b = q;
          break;
      }
      this.selectedR = Math.round(r * 255.0f);
      this.selectedG = Math.round(g * 255.0f);
      this.selectedB = Math.round(b * 255.0f);
    }
    this.pendingWindowColor = 0xFF000000 | (this.selectedR << 16) | (this.selectedG << 8) | this.selectedB;
    this.updateDebugText();
  }

  public void renderHueIndicator(GuiGraphics g, int pX, int pY, int selectedHue) {
    float centerX = pX + 64.0f;
    float centerY = pY + 20 + 64.0f;
    // Converts the 256-step hue to degrees: hue 64 gives 90 and hue 128 gives 180.
    float angleDegrees = (selectedHue / 256.0f) * 360.0f;
    int innerRadius = 47;
    int outerRadius = 65;
    int halfThickness = 1;
    PoseStack poseStack = g.m_280168_();
    poseStack.m_85836_();
    poseStack.m_252880_(centerX, centerY, 0);
    poseStack.m_252781_(Axis.f_252403_.m_252977_(angleDegrees));
    // The bar is drawn pointing up from the center, from radius 47 to 65, before the rotation
    // takes effect. This matches hue 0 being straight up in getHueAngleAt. A black rim one pixel
    // larger surrounds the 2-pixel white bar.
    g.m_280509_(-halfThickness - 1, -outerRadius - 1, halfThickness + 1, -innerRadius + 1, 0xFF000000);
    g.m_280509_(-halfThickness, -outerRadius, halfThickness, -innerRadius, 0xFFFFFFFF);
    poseStack.m_85849_();
  }
}
