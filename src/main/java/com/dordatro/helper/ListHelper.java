package com.dordatro.helper;

import java.util.List;

public class ListHelper {

  /** @return true if list is not null and contain items */
  public static boolean isContainItems(List list) {
    // Null and empty are treated alike, so callers need no separate null check.
    return list != null && !list.isEmpty();
  }
}
