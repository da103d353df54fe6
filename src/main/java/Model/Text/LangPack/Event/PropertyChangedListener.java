/*
 * Callback type that gets a PropertyChangeEvent holding the affected map entry and its click
 * count.
 */
package Model.Text.LangPack.Event;

public interface PropertyChangedListener
{
  public void propertyChanged(PropertyChangeEvent event);
}
