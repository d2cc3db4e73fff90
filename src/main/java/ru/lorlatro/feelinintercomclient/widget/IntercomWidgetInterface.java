/*
 * Contract between a list owner and its rows: the owner supplies the count and binds each row, and
 * a row reports taps with its position and intercom.
 */
package ru.lorlatro.feelinintercomclient.widget;

import ru.lorlatro.feelinintercomclient.network.model.Intercom;

interface IntercomWidgetInterface {

    interface ItemView{
        void bind(Intercom intercom);
        void setListener(ItemViewListener listener);
    }

    interface ItemViewListener{
        void onItemClick(int position, Intercom intercom);
    }

    void bindItemView(ItemView holder, int position);
    int itemsCount();
}
