/*
 * Response envelope; isSuccess needs code 200 and non-null data, so an empty list still counts.
 */
package app.update.model;

import java.util.List;

public class UpdateResponse {
  public int code;
  public String message;
  public List<UpdateItem> data;

  public static class UpdateItem {
    public String name;
    public List<String> urls;
  }

  public boolean isSuccess() {
    return code == 200 && data != null;
  }
}
