/*
 * Shows a scrollable list of preset entries under a header bar that names the current selection
 * and carries a row of action buttons, and renames or deletes the preset files behind those
 * entries after a modal confirm step. The list always starts with the shared entries in
 * baseChildren, followed by entries given to the constructor or later to refreshBlades;
 * selectBlade marks at most one entry and enables or disables the action buttons to match. bake
 * measures the rows, decides whether a scrollbar is needed and sets the panel height, and position
 * or scroll changes then lay the rows out below the header, shifted up by the scroll offset. While
 * a modal is open, clicks, key presses and typed characters go to the modal, and the window state
 * bus is sent false until the modal closes. File changes are reported through the toast callback
 * and then trigger the refresh callback.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties._lytecore.client.gui.FloatingPalette;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ButtonData;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.gui.window.AbstractWindowPayload;
import app.norlatra.mc.parties._lytecore.client.gui.window.WindowPayload;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.common.group.GroupType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.loading.FMLPaths;

public class PresetSelectionPayload extends AbstractWindowPayload {
	
	/**
	 * Static, so every instance shares these same entry objects; they head every list, ahead of
	 * the file-backed entries.
	 */
	public final static List<PresetEntryPayload> baseChildren = List.of(
        new PresetEntryPayload(
			Component.m_237113_("Default"),
			Component.m_237115_("presets.default.desc"),
			Component.m_237113_("§6§ov1"),
			PresetProfile.factoryDefault(),
			true,
			null
        )
    );
	
    /**
     * Gap inside the list well on each side and between rows; the well height always adds it twice
     * around the content.
     */
    private static final int PADDING = 2;
    private static final int SCROLLBAR_WIDTH = 4;
    private static final int SCROLL_SPEED = 14;
    /**
     * Height of the top bar; rows, the scissor area and the scrollbar all start this far below y.
     */
    private static final int HEADER_HEIGHT = 18;
    
    private final List<PresetEntryPayload> children;
    /**
     * True for the load menu, where the Edit button is left out, so the palette has three buttons
     * instead of four and the Delete index shifts from 3 to 2.
     */
    private final boolean isLoad;
    
    private final FloatingPalette actionPalette;
    private final Runnable requestRefresh;
    private final BiConsumer<String, Boolean> queueToast;

    private final LyteEditBox renameBox;
    private final FloatingPalette modalPalette;

    private enum ModalState { NONE, RENAME, DELETE }
    private ModalState activeModal = ModalState.NONE;
    /**
     * Entry the open modal acts on; set by openModal and cleared by closePopupModal, so it is
     * non-null whenever activeModal is not NONE.
     */
    private PresetEntryPayload targetBlade = null;
    
    /**
     * Null until attachWindowStateBus is called; each use checks for null, so modals still work
     * without it.
     */
    private Consumer<Boolean> windowStateBus;

    /**
     * Maximum height of the list area below the header, not of the whole panel.
     */
    private int fixedHeight;
    /**
     * Sum of row heights plus PADDING between rows, without the outer padding; see
     * calculateInternalHeight.
     */
    private int totalContentHeight;
    /**
     * Kept within 0 to getMaxScroll() by setScrollAmount.
     */
    private double scrollOffset;
    
    private boolean needsScrollbar;
    private boolean isDragging;
    private PresetEntryPayload selectedBlade;

    public PresetSelectionPayload(List<PresetEntryPayload> children, int fixedHeight, boolean isLoad, Runnable requestRefresh, BiConsumer<String, Boolean> queueToast) {
        this.requestRefresh = requestRefresh;
        this.queueToast = queueToast;
        this.children = new ArrayList<>();
        
        this.children.addAll(baseChildren);
        // Runs before the caller's entries are added, so only the base entries get a select
        // callback here.
        for (PresetEntryPayload defaultBlade : this.children) {
            defaultBlade.setOnSelect(() -> selectBlade(defaultBlade));
        }
        
        this.children.addAll(children);
        this.fixedHeight = fixedHeight;
        this.isLoad = isLoad;

        // s Initialize the shared text box for renaming
        this.renameBox = new LyteEditBox(Minecraft.m_91087_().f_91062_, 0, 0, 160, 20, () -> -1, true);
        this.renameBox.m_94199_(32);
        
        // s Initialize the modal palette for the Confirm/Cancel buttons
        this.modalPalette = new FloatingPalette(60, 16, 
        	new ButtonData(0xFFCC2222, false, // s this is actually formatted 0xAARRGGBB & not RGB
        		Component.m_237115_("gui.cancel"), 
        		(b) -> closePopupModal()),
        	new ButtonData(0xFF22CC22, false, 
        		Component.m_237115_("ui.lytecore.button.confirm"), 
        		(b) -> executeModalAction())
        );
        this.modalPalette.toggleBackground();

        // s Initialize the main action buttons
        List<ButtonData> paletteModules = new ArrayList<>(3);
        paletteModules.add(new ButtonData(0xFF00AAAA, false, 
    		Component.m_237115_("screen.parties.palette.open_folder.title"), 
    		Component.m_237115_("screen.parties.palette.open_folder.tooltip"), 
    		(b) -> {
        		// s create the folder if it doesn't exist
	            Path presetDir = FMLPaths.CONFIGDIR.get().resolve("parties/templates");
	            if (!Files.exists(presetDir)) { 
	                try { 
	                	Files.createDirectories(presetDir); 
            		} catch (IOException e) { 
            			Parties.LOGGER_UI.err("Failed to create preset directory!", e); 
            			return; 
            		}
	            }
	            // s open the folder with the vanilla platform opener
	            Util.m_137581_().m_137644_(presetDir.toFile());
        	}));
        
        paletteModules.add(new ButtonData(0xFF5555FF, false, 
    		Component.m_237115_("screen.parties.palette.rename.title"), 
    		Component.m_237115_("screen.parties.palette.rename.tooltip"), 
    		(b) -> {
                // Checked again here as well as through the disabled button state, so a press with
                // no selection or on a default entry does nothing.
                if (this.selectedBlade != null && !this.selectedBlade.isDefault())
                    openModal(ModalState.RENAME, this.selectedBlade);
            }
        ));
        
        if (!this.isLoad) {
            paletteModules.add(new ButtonData(0xFF22CC22, false, 
        		Component.m_237115_("screen.parties.palette.edit.title"), 
        		Component.m_237115_("screen.parties.palette.edit.tooltip"), 
        		(b) -> {
                     // Edit is allowed for default entries too; the current screen is replaced by
                     // an editor for the selected profile.
                     if (this.selectedBlade != null)
                         Minecraft.m_91087_().m_91152_(new EditorScreen(this.selectedBlade.getProfile(), true, true));
                 }
            ));
        }
        
        paletteModules.add(new ButtonData(0xFFCC2222, false, 
    		Component.m_237115_("screen.parties.palette.delete.title"), 
    		Component.m_237115_("screen.parties.palette.delete.tooltip"), 
    		(b) -> {
                if (this.selectedBlade != null && !this.selectedBlade.isDefault())
                    openModal(ModalState.DELETE, this.selectedBlade);
            }
        ));

        this.actionPalette = new FloatingPalette(12, 12, 4, 2,
            paletteModules.toArray(new ButtonData[0])
        );
        this.actionPalette.toggleBackground();
        // Must come after actionPalette is assigned, because selectBlade updates its buttons; the
        // first entry is always the first base entry.
        selectBlade(this.children.get(0));
    }
    
    @Override
    public void attachWindowStateBus(Consumer<Boolean> stateBus) {
        this.windowStateBus = stateBus;
    }
    
    @Override
    public void setAvailableHeight(int height) {
        // Stores only the list part, e.g. an available height of 200 gives a fixedHeight of 182;
        // it takes effect on the next bake.
        this.fixedHeight = height - HEADER_HEIGHT;
    }

    /**
     * Records the action and its target before anything is drawn, then sends false on the bus; for
     * rename, the shared box is primed from the target's display name and its text length.
     */
    private void openModal(ModalState state, PresetEntryPayload target) {
        this.activeModal = state;
        this.targetBlade = target;
        if (this.windowStateBus != null) {
        	this.windowStateBus.accept(false);
        }
        
        if (state == ModalState.RENAME) {
	        this.renameBox.m_94144_(target.getName().getString());
	        this.renameBox.m_93692_(true);
	        int textLength = this.renameBox.m_94155_().length();
	        this.renameBox.m_94196_(textLength);
	        this.renameBox.m_94208_(textLength);
        }
    }

    /**
     * Reached from Cancel and at the end of every executeModalAction, so the bus always gets true
     * again however the modal ends.
     */
    private void closePopupModal() {
        this.activeModal = ModalState.NONE;
        this.targetBlade = null;
        this.renameBox.m_93692_(false);
        if (this.windowStateBus != null) {
            this.windowStateBus.accept(true);
        }
    }

    /**
     * Failed or skipped actions still close the modal but do not refresh; entries with no source
     * file cannot be deleted or renamed.
     */
    private void executeModalAction() {
        boolean requiresRefresh = false;

        if (this.activeModal == ModalState.DELETE) {
            Path targetPath = targetBlade.getSourceFile();
            PresetProfile deletedProfile = targetBlade.getProfile();
            if (targetPath != null) {
                try {
                    Files.deleteIfExists(targetPath);
                    
                    if (deletedProfile != null) {
                        // Toggles only the group types currently linked to the profile, so each
                        // toggle here removes a link rather than adding one.
                        for (GroupType group : GroupType.getCachedValues()) {
                            if (group.isLinkedTo(deletedProfile)) {
                                group.toggleTemplateLink(deletedProfile);
                            }
                        }
                    }

                    // Lets the open screen drop any view of the deleted profile: AltScreen
                    // reselects its active display, EditorScreen is told which profile went away.
                    if (Minecraft.m_91087_().f_91080_ instanceof AltScreen altScreen) {
                        altScreen.selectDisplay( AltScreen.activeUITarget, true);
                    } else if (Minecraft.m_91087_().f_91080_ instanceof EditorScreen editorScreen) {
                        editorScreen.onPresetFileDeleted(deletedProfile);
                    }

                    this.queueToast.accept(targetPath.getFileName().toString(), false);
                    requiresRefresh = true;
                } catch (IOException e) {
                    Parties.LOGGER_UI.err("Failed to delete preset file: {}", targetPath, e);
                }
            }
        } else if (this.activeModal == ModalState.RENAME) {
            String newName = this.renameBox.m_94155_().trim();
            Path oldPath = targetBlade.getSourceFile();
            
            if (!newName.isBlank() && oldPath != null) {
                // Adds the extension only when missing, e.g. "My Preset" becomes "My Preset.json"
                // and "old.json" stays as is; the file stays in the same directory.
                String safeFilename = newName.endsWith(".json") ? newName : newName + ".json";
                Path newPath = oldPath.resolveSibling(safeFilename);
                
                try {
                    // REPLACE_EXISTING means renaming onto an existing preset's file name
                    // overwrites that file.
                    Files.move(oldPath, newPath, StandardCopyOption.REPLACE_EXISTING);
                    this.queueToast.accept(safeFilename, true);
                    requiresRefresh = true;
                } catch (IOException e) {
                    Parties.LOGGER_UI.err("Failed to rename preset file from {} to {}", oldPath, newPath, e);
                }
            }
        }

        // The modal is closed before the refresh runs, so the rebuilt list is laid out with no
        // modal active.
        closePopupModal();

        if (requiresRefresh && this.requestRefresh != null) {
        	this.requestRefresh.run();
        }
    }

	/**
	 * Rebuilds the list from baseChildren and the new entries, keeps the selection if that entry
	 * is still in the list (by equals), otherwise falls back to the first entry, then re-bakes at
	 * the current width.
	 */
	public void refreshBlades(List<PresetEntryPayload> parsedBlades, Minecraft mc) {
		this.children.clear();
		this.children.addAll(baseChildren);
		this.children.addAll(parsedBlades);
		
	    // s Ensure our selected blade wasn't deleted, default to Default index 0
		if (!this.children.contains(this.selectedBlade)) {
	        this.selectBlade(this.children.get(0));
	    }
	    this.bake(this.width, mc);
	}

	/**
	 * Clears the flag on every row first, so only the chosen entry ends up marked; null is
	 * accepted and leaves the header showing None.
	 */
	public void selectBlade(PresetEntryPayload payload) {
		for (PresetEntryPayload child : this.children)
			child.setSelected(false);
		
		this.selectedBlade = payload;
		
		if (this.selectedBlade != null)
	        this.selectedBlade.setSelected(true);
		
	    this.updatePaletteStates(); // s Lock/unlock buttons based on selection state
	}

    /**
     * Example in the save menu with the default entry selected: Rename off, Edit on, Delete off;
     * with nothing selected every button but Open Folder is off.
     */
    private void updatePaletteStates() {
        boolean hasSelection = (this.selectedBlade != null);
        boolean isDefault = hasSelection && this.selectedBlade.isDefault();

        List<ColorButton> buttons = this.actionPalette.getButtons();
        if (buttons.isEmpty()) return;

        // s buttons[0] is ALWAYS "Open Folder" (untouched)

        // s buttons[1] is ALWAYS "Rename"
        AbstractWidget renameBtn = buttons.get(1);
        renameBtn.f_93623_ = hasSelection && !isDefault;

        if (this.isLoad) {
            // s LOAD MENU: buttons[2] is "Delete"
            if (buttons.size() > 2) {
                AbstractWidget deleteBtn = buttons.get(2);
                deleteBtn.f_93623_ = hasSelection && !isDefault;
            }
        } else {
            // s SAVE MENU: buttons[2] is "Edit", buttons[3] is "Delete"
            if (buttons.size() > 2) {
                AbstractWidget editBtn = buttons.get(2);
                editBtn.f_93623_ = hasSelection;
            }
            if (buttons.size() > 3) {
                AbstractWidget deleteBtn = buttons.get(3);
                deleteBtn.f_93623_ = hasSelection && !isDefault;
            }
        }

        // s Update native hover/focus priorities for Lyte UI
        buttons.forEach(b -> b.setPriority(b.f_93623_ ? 11 : 0));
    }
    
    /**
     * Covers only the visible list well, e.g. 50 px of content with a fixedHeight of 100 gives a
     * 54 px tall area.
     */
    private boolean isMouseOverScissor(double mouseX, double mouseY) {
        int listActualHeight = Math.min(totalContentHeight + PADDING * 2, this.fixedHeight);
        int listStartY = y + HEADER_HEIGHT;
        return mouseX >= this.x && mouseX < this.x + this.width &&
               mouseY >= listStartY && mouseY < listStartY + listActualHeight;
    }
    
    /**
     * Measures twice when needed: if the rows overflow at full width, they are re-measured at a
     * width reduced by SCROLLBAR_WIDTH, because narrower rows may be taller, e.g. maxWidth 200
     * gives 196, then 192 with a scrollbar.
     */
    @Override
    public void bake(int maxWidth, Minecraft mc) {
        this.width = maxWidth;
        int usableWidth = maxWidth - (PADDING * 2);
        
        calculateInternalHeight(usableWidth, mc);
        this.needsScrollbar = (totalContentHeight + PADDING * 2) > fixedHeight;
        
        if (needsScrollbar) {
            usableWidth -= SCROLLBAR_WIDTH;
            calculateInternalHeight(usableWidth, mc); // s Recalculate for narrowed width
        }
        
        // Re-clamps the old offset to the new maximum and repositions rows, so shrinking content
        // never leaves the list scrolled past its end.
        setScrollAmount(scrollOffset);
        
        // s Set container absolute height (Header + Inner List)
        this.height = HEADER_HEIGHT + Math.min(totalContentHeight + PADDING * 2, fixedHeight);
    }

    /**
     * Example: three rows of 20 px give 20+2+20+2+20+2-2 = 64; an empty list gives 0.
     */
    private void calculateInternalHeight(int targetWidth, Minecraft mc) {
        totalContentHeight = 0;
        for (PresetEntryPayload child : children) {
            child.bake(targetWidth, mc);
            totalContentHeight += child.getHeight() + PADDING;
        }
        if (!children.isEmpty()) totalContentHeight -= PADDING;
    }

    @Override
    protected void onPositionUpdated() {
    	// The palette spans the header band and is aligned to its right edge.
    	this.actionPalette.updatePosition(this.x, this.y, this.width + PADDING * 2, HEADER_HEIGHT, Alignment1D.RIGHT); 
    	 
        updateChildPositions();
    }

    /**
     * The first row starts at y + HEADER_HEIGHT + PADDING, shifted up by the scroll offset; rows
     * above or below the well are later clipped by the scissor.
     */
    private void updateChildPositions() {
        int childX = x + PADDING;
        int currentY = y + HEADER_HEIGHT + PADDING - (int) scrollOffset;

        for (PresetEntryPayload child : children) {
            child.setPosition(childX, currentY);
            currentY += child.getHeight() + PADDING;
        }
    }

    private void setScrollAmount(double offset) {
        this.scrollOffset = Mth.m_14008_(offset, 0.0, getMaxScroll());
        updateChildPositions();
    }

    /**
     * Example: 300 px of content with a fixedHeight of 182 gives (300 + 4) - 182 = 122; it is 0
     * whenever no scrollbar is needed.
     */
    private int getMaxScroll() {
        if (!needsScrollbar) return 0;
        return Math.max(0, (totalContentHeight + PADDING * 2) - fixedHeight);
    }

    /**
     * The header is always drawn; below it either the modal or the palette and list are drawn,
     * never both.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        
        // s 1. RENDER TOP FLOATING BAR (Header)
        g.m_280509_(x, y, x + width, y + HEADER_HEIGHT, 0x44000000); // s Translucent Header BG
        
        Component headerText = (selectedBlade != null)
                ? Component.m_237113_("Selected: ").m_7220_(selectedBlade.getName()).m_130938_(s -> s.m_178520_(0xFFFFAA00))
                : Component.m_237113_("Selected: None").m_130938_(s -> s.m_178520_(0xFFAAAAAA));
        
        // s Draw the calculated header text
        g.m_280614_(mc.f_91062_, headerText, x + 2, y + 5, 0xFFFFFF, false);
        
        // Dims the whole screen, then centres a 180 by 80 box on this panel's middle.
        if (activeModal != ModalState.NONE) {
        	// s Basic Modal Interface
        	Screen screen = Minecraft.m_91087_().f_91080_;
        	if (screen != null) {
        		g.m_280509_(0, 0, screen.f_96543_, screen.f_96544_, 0xCC000000);
        	}
        	
        	int modalWidth = 180;
        	int modalHeight = 80;
        	int modalX = x + width / 2 - modalWidth / 2;
        	int modalY = y + getHeight() / 2 - modalHeight / 2;
        	
        	g.m_280509_(modalX, modalY, modalX + modalWidth, modalY + modalHeight, 0xEE111111);
        	g.m_280637_(modalX, modalY, modalWidth, modalHeight, 0xFF444444);
        	g.m_280637_(modalX - 1, modalY - 1, modalWidth + 2, modalHeight + 2, 0xFF111111); // s Outer border
        	
        	if (activeModal == ModalState.DELETE) {
                Component warn = Component.m_237113_("Delete '" + targetBlade.getName().getString() + "'?");
                g.m_280653_(mc.f_91062_, warn, modalX + modalWidth / 2, modalY + 20, 0xFFCC2222);
			} else if (activeModal == ModalState.RENAME) {
				g.m_280653_(mc.f_91062_, Component.m_237113_("Enter new name:"), modalX + modalWidth / 2, modalY + 12, 0xFFFFFFFF);
				
				// Repositioned every frame because the modal's position follows the panel.
				this.renameBox.m_252865_(modalX + 10); // s Left bound
				this.renameBox.m_253211_(modalY + 28); // s Top bound
				this.renameBox.m_88315_(g, mouseX, mouseY, partialTick);
			}
        	
        	// s Render the modal buttons
        	int buttonsY = modalY + modalHeight - 26;
            modalPalette.updatePosition(modalX, buttonsY, modalWidth, 20, Alignment1D.CENTER);
            modalPalette.m_88315_(g, mouseX, mouseY, partialTick);
        } else {
        	// s 2. RENDER DOCKED ACTION PALETTE
        	this.actionPalette.m_87963_(g, mouseX, mouseY, partialTick);
        	
        	// 3. DRAW INNER LIST INSIDE A CLIPPED WELL
            int listActualHeight = Math.min(totalContentHeight + PADDING * 2, this.fixedHeight);
            int listStartY = y + HEADER_HEIGHT; // s Start exactly after header
            
            // Clips rows to the well; the matching pop comes after the row loop, so nothing drawn
            // in between can spill outside.
            g.m_280588_(x, listStartY, x + width, listStartY + listActualHeight);
            
            // s If mouse isn't in the valid active bounds, feed every child a dummy -1, -1 position
            boolean isValidHover = isMouseOverScissor(mouseX, mouseY);
            // Rows outside the visible well get -1, -1 so that scrolled-away rows do not show
            // hover.
            int routedMouseX = isValidHover ? mouseX : -1;
            int routedMouseY = isValidHover ? mouseY : -1;
            
            for (PresetEntryPayload child : children) {
                child.render(g, routedMouseX, routedMouseY, partialTick);
            }
            g.m_280618_();

            // s Top Fade Shadow
            g.m_280024_(x, listStartY, x + width, listStartY + 4, 0x66000000, 0x00000000);
            // s Bottom Fade Shadow
            g.m_280024_(x, listStartY + listActualHeight - 4, x + width, listStartY + listActualHeight, 0x00000000, 0x66000000);

            // s Inner Well Outline Frame
            g.m_280637_(x, listStartY, width, listActualHeight, 0xFF333333); // s Border
            g.m_280637_(x - 1, listStartY - 1, width + 2, listActualHeight + 2, 0xFF111111); // s Outer border

            // s 4. DRAW INNER VERTICAL SCROLLBAR
            if (needsScrollbar) {
                int scrollX = x + width - PADDING - SCROLLBAR_WIDTH;
                int scrollY = listStartY + PADDING;
                int trackHeight = listActualHeight - (PADDING * 2);

                g.m_280509_(scrollX, scrollY, scrollX + SCROLLBAR_WIDTH, scrollY + trackHeight, 0x55000000);

                // Thumb size is the visible fraction of the content, at least 12 px, e.g. 182 /
                // 304 * 178 gives 106; getMaxScroll is above 0 here because needsScrollbar means
                // the content overflows.
                int thumbHeight = Math.max(12, (int) ((float) listActualHeight / (totalContentHeight + PADDING * 2) * trackHeight));
                // Example: an offset of 61 out of 122 puts the thumb halfway along the free 178 -
                // 106 = 72 px, i.e. 36 px down.
                int thumbY = scrollY + (int) ((scrollOffset / getMaxScroll()) * (trackHeight - thumbHeight));

                int thumbColor = isMouseOverScrollbar(mouseX, mouseY) ? 0xFFCCCCCC : 0xFFAAAAAA;
                g.m_280509_(scrollX, thumbY, scrollX + SCROLLBAR_WIDTH, thumbY + thumbHeight, thumbColor);
            }
        }
    }

    /**
     * Order: an open modal takes every click, then the header palette, then the scrollbar thumb,
     * then the rows inside the well.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // s MODAL ROUTING
        if (activeModal != ModalState.NONE) {
            if (this.modalPalette.m_6375_(mouseX, mouseY, button)) return true;
            // Outside the palette, only a click on the rename box is passed on; all other clicks
            // are still consumed.
            if (activeModal == ModalState.RENAME && this.renameBox.m_5953_(mouseX, mouseY)) {
                this.renameBox.m_5716_(mouseX, mouseY); // s routes the click target
            }
            return true; // s Eat all clicks
        }
    	
    	// 1. Give the dynamic palette the ability to grab menu interaction layers
        if (mouseY >= y && mouseY < y + HEADER_HEIGHT) {
	        if (this.actionPalette.m_6375_(mouseX, mouseY, button)) {
	            return true; 
	        }
        }
        
        // 2. Clicking the interactive fixed bar/drag slider
        if (button == 0 && isMouseOverScrollbar(mouseX, mouseY) && getMaxScroll() > 0) {
            isDragging = true;
            return true;
        }
        
        // 3. Passing interactions down to child buttons
        if (isMouseOverScissor(mouseX, mouseY)) {
            for (WindowPayload child : children) {
                if (child.mouseClicked(mouseX, mouseY, button)) return true;
            }
        }
        return false;
    }
    
    /**
     * Rows under the pointer get the wheel first; only if none uses it does the list scroll.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // s Pass scroll instructions down to individual row components
        if (isMouseOverScissor(mouseX, mouseY)) {
            for (WindowPayload child : children) {
                if (child.mouseScrolled(mouseX, mouseY, delta)) return true;
            }
        }
        
        // s Otherwise execute scrolling
        if (getMaxScroll() > 0) {
            // A positive delta scrolls up: delta 1 moves the offset 14 px toward the top, then it
            // is clamped.
            setScrollAmount(scrollOffset - (delta * SCROLL_SPEED));
            return true;
        }
        return false;
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A left release always ends a thumb drag before any row sees it.
        if (button == 0 && isDragging) {
            isDragging = false;
            return true;
        }
        for (WindowPayload child : children) {
            if (child.mouseReleased(mouseX, mouseY, button)) return true;
        }
        return false;
    }
    
    /**
     * Converts thumb movement to content movement: with a 178 px track and a 106 px thumb,
     * dragging 36 px is half of the 72 px free track, so it adds half of getMaxScroll().
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDragging) {
            int actualHeight = Math.min(totalContentHeight + PADDING * 2, this.fixedHeight);
            int trackHeight = actualHeight - (PADDING * 2);
            int thumbHeight = Math.max(12, (int) ((float) actualHeight / (totalContentHeight + PADDING * 2) * trackHeight));
            
            double scrollRatio = dragY / (trackHeight - thumbHeight);
            setScrollAmount(scrollOffset + (scrollRatio * getMaxScroll()));
            return true;
        }
        for (WindowPayload child : children) {
            if (child.mouseDragged(mouseX, mouseY, button, dragX, dragY)) return true;
        }
        return false;
    }
    
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Every key press is consumed while a modal is open; only the rename modal passes it to
        // the box.
        if (activeModal != ModalState.NONE) {
            if (activeModal == ModalState.RENAME) this.renameBox.m_7933_(keyCode, scanCode, modifiers);
            return true; // s Consume keys during modal interaction
        }
        for (WindowPayload child : children) {
            if (child.keyPressed(keyCode, scanCode, modifiers)) return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Every typed character is consumed while a modal is open; only the rename modal passes it
        // to the box.
        if (activeModal != ModalState.NONE) {
            if (activeModal == ModalState.RENAME) this.renameBox.m_5534_(codePoint, modifiers);
            return true; // s Consume text typing during modal interaction
        }
        for (WindowPayload child : children) {
            if (child.charTyped(codePoint, modifiers)) return true;
        }
        return false;
    }

    @Override
    public void tick() {
        // The rename box is ticked on every call, whether or not a modal is open.
        for (WindowPayload child : children) child.tick();
        this.renameBox.m_94120_();
    }

    public PresetEntryPayload getSelectedBlade() { return this.selectedBlade; }

    /**
     * Covers the whole panel, header included, using the baked height.
     */
    private boolean isMouseOverChassis(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + getHeight();
    }

    /**
     * Matches the track rectangle drawn in render, from PADDING below the header down to PADDING
     * above the well's bottom.
     */
    private boolean isMouseOverScrollbar(double mouseX, double mouseY) {
        int scrollX = x + width - PADDING - SCROLLBAR_WIDTH;
        int scrollY = y + HEADER_HEIGHT + PADDING;
        return mouseX >= scrollX && mouseX < scrollX + SCROLLBAR_WIDTH && mouseY >= scrollY && mouseY < scrollY + Math.min(totalContentHeight + PADDING * 2, this.fixedHeight) - (PADDING * 2);
    }
}
