/*
 * Contract for views that are filled from one model item through setData.
 */
package in.quirk.customerapp.widgets.base;

public interface Bindable<ItemClass> {

    void setData(ItemClass data);
}
