/*
 * Five template keywords, named by the constants as they stand. Their ordinals index the switch
 * table in TemplateKindMap.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TemplateKeyword {
    templates,
    template,
    _name,
    match,
    question;

    private static final EnumEntries<TemplateKeyword> entries = EnumEntriesKt.enumEntries(TemplateKeyword.values());
}
