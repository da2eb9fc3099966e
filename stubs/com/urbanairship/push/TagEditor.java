// Stand-in for the Urban Airship SDK's TagEditor: collects tag changes and hands them to the
// PushManager on apply().
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public abstract class TagEditor {

    private final Set<String> tagsToAdd = new HashSet<>();
    private final Set<String> tagsToRemove = new HashSet<>();

    TagEditor() {
    }

    public TagEditor addTags(Set<String> tags) {
        tagsToRemove.removeAll(tags);
        tagsToAdd.addAll(tags);
        return this;
    }

    public TagEditor removeTags(Set<String> tags) {
        tagsToAdd.removeAll(tags);
        tagsToRemove.addAll(tags);
        return this;
    }

    public void apply() {
        onApply(new HashSet<>(tagsToAdd), new HashSet<>(tagsToRemove));
    }

    abstract void onApply(Set<String> tagsToAdd, Set<String> tagsToRemove);
}
