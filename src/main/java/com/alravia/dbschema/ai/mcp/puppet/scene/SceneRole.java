/*
 * Lists the 41 roles a scene node can be classified under, from specific controls such as buttons,
 * fields and tables down to the generic PANE and NODE. The constants are encoded by name through a
 * serializer built lazily on first use. The companion instance is held in the static field
 * Companion.
 */
package com.alravia.dbschema.ai.mcp.puppet.scene;

import java.lang.annotation.Annotation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

import unnamed.AiToolModel;
import unnamed.SceneRoleMapper;
import unnamed.AiToolModelAnnotation162;

/**
 * Semantic role of a JavaFX `Node`.
 */
@AiToolModel
public enum SceneRole {
    BUTTON,
    TOGGLE_BUTTON,
    CHECK_BOX,
    RADIO_BUTTON,
    HYPERLINK,
    MENU_BUTTON,
    SPLIT_MENU_BUTTON,
    TEXT_FIELD,
    PASSWORD_FIELD,
    TEXT_AREA,
    COMBO_BOX,
    CHOICE_BOX,
    SPINNER,
    SLIDER,
    DATE_PICKER,
    COLOR_PICKER,
    LIST,
    LIST_ITEM,
    TABLE,
    TABLE_ROW,
    TABLE_CELL,
    TREE,
    TREE_ITEM,
    TREE_TABLE,
    TAB_PANE,
    TAB,
    COLUMN,
    SCROLL_PANE,
    SPLIT_PANE,
    TITLED_PANE,
    ACCORDION,
    MENU_BAR,
    TOOL_BAR,
    CANVAS,
    WEB_VIEW,
    LABEL,
    EDITOR,
    DIAGRAM,
    DIALOG_PANE,
    PANE,
    NODE;

    public static final SceneRoleMapper Companion = new SceneRoleMapper(null);

    /**
     * An immutable list of all 41 constants in declaration order, created once when the class
     * loads.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * PUBLICATION mode allows duplicate construction under contention, yet every caller sees the
     * same published serializer.
     */
    private static final Lazy serializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, SceneRole::createSerializer);

    private static KSerializer createSerializer() {
        // The arrays hold 41 slots, one per constant, with null names keeping each constant name
        // as its serial name.
        return EnumsKt.createAnnotatedEnumSerializer("com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole", values(), new String[41], new Annotation[41][], new Annotation[]{new AiToolModelAnnotation162()});
    }

    public static final Lazy getSerializer() {
        return serializer;
    }
}
