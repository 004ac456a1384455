package com.sellevex.toolkit.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import java.util.List;

/**
 * A base {@link android.support.v7.widget.RecyclerView.Adapter} class which uses the ViewHolder pattern.
 * Subclasses define how their ViewHolders are created and how values are bound to them.
 * <br/><br/>
 * Below is a basic example:
 * <pre class="prettyprint">
 * public class ExampleAdapter extends BaseRecyclerListAdapter<ExampleAdapter.ExampleViewHolder, ExampleObject> {
 *
 *     // Add constructor if needed (with or without data)
 *
 *     &#064;Override
 *     public void bindViewHolder(ExampleViewHolder holder, Context context, int position) {
 *         ViewHolderHelper.bind(context, holder, getItem(position));
 *     }
 *
 *     &#064;Override
 *     public ExampleViewHolder createHolderView(Context context, ViewGroup parent, int viewType) {
 *         return ViewHolderHelper.newDefaultViewHolder(context, parent);
 *     }
 *
 *     public static class ExampleViewHolder extends BaseItemViewHolder {
 *
 *         public AppCompatImageView mImageView;
 *         public AppCompatTextView mTextView;
 *
 *         public ExampleViewHolder(View rootView) {
 *             super(rootView);
 *             mImageView = (AppCompatImageView)rootView.findViewById(R.id.example_icon);
 *             mTextView = (AppCompatTextView)rootView.findViewById(R.id.example_text);
 *         }
 *
 *     }
 *
 *     public static class ViewHolderHelper {
 *
 *         protected static ExampleViewHolder newDefaultViewHolder(Context context, ViewGroup parent) {
 *             // For this example we inflate a very basic layout containing an ImageView & TextView
 *             View rootView = LayoutInflater.from(context).inflate(R.layout.layout_example_view, parent, false);
 *             return  new ExampleViewHolder(rootView);
 *         }
 *
 *         public static void bind(Context context, ExampleViewHolder holder, ExampleObject exampleObject) {
 *             holder.mTextView.setText(exampleObject.name);
 *             holder.mImageView.setImageDrawable(exampleObject.iconDrawable);
 *         }
 *     }
 * }
 * </pre>
 *
 * @param <VH> the ViewHolder type for this adapter
 * @param <T>  the type of data hold by this adapter (MUST override equals & hashcode)
 */
public abstract class BaseRecyclerListAdapter<VH extends BaseItemViewHolder, T> extends BaseInternalRecyclerAdapter<VH, T> {

    /**
     * Held strongly here; holders only get a weak reference to it.
     */
    private OnListItemClickListener onListItemClickListener;

    @SuppressWarnings("unused")
    protected BaseRecyclerListAdapter() {
    }

    @SuppressWarnings("unused")
    protected BaseRecyclerListAdapter(List<T> data) {
        super(data);
    }

    protected BaseRecyclerListAdapter(List<T> data, OnListItemClickListener onListItemClickListener) {
        super(data);
        this.onListItemClickListener = onListItemClickListener;
    }

    /**
     * Final so subclasses supply holders through createHolderView instead.
     */
    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolderView(parent.getContext(), parent, viewType);
    }

    /**
     * Final so subclasses bind through bindViewHolder, which also receives the holder's context.
     */
    @Override
    public final void onBindViewHolder(VH holder, int position) {
        bindViewHolder(holder, holder.getRootView().getContext(), position);
    }

    /**
     * The click listener is attached per visible holder; a listener set later reaches a holder
     * only on its next attach.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.setOnListItemClickListener(onListItemClickListener);
    }

    /**
     * Detached holders drop the listener so off-screen rows dispatch no clicks.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.setOnListItemClickListener(null);
    }

    public abstract VH createHolderView(Context context, ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH holder, Context context, int position);

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }
}
