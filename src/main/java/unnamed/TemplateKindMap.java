/*
 * Maps TemplateKeyword ordinals to switch case numbers. Only template gets case 1; every other
 * slot stays 0, which selects the default branch.
 */
package unnamed;

public final class TemplateKindMap {
    public static final int[] $SwitchMap$unnamed$TemplateKeyword;

    static {
        int[] ordinals = new int[TemplateKeyword.values().length];
        // The catch lets the table still be built if the constant is absent from the enum at run
        // time, leaving that slot 0.
        try {
            ordinals[TemplateKeyword.template.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$TemplateKeyword = ordinals;
    }
}
