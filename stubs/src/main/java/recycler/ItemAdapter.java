package recycler;

/**
 * Stand-in for the list library's adapter: how many items there are,
 * and binding one item into a holder of its views.
 */
public abstract class ItemAdapter<VH> {

    public abstract int getItemCount();

    public abstract void onBindViewHolder(VH holder, int position);
}
