// Stand-in for the top.defaults.view picker library, which no registry here serves: one place in a tree of administrative divisions.
package top.defaults.view;

import java.util.List;

public interface Division {
    String getName();

    List<? extends Division> getChildren();

    Division getParent();

    String getText();
}
