package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.purchase.CheckoutFragment
import app.purchase.FavoriteListener
import app.purchase.TicketViewHolder
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.purchase.models.Products

/**
 * The purchase cart: one row per product with its name, price and count. On the products screen
 * (editable) the minus and plus buttons change the product's totalSelections and the star marks a
 * favourite; the checkout summary shows the same rows read-only.
 */
class ProductListAdapter private constructor(
    var items: MutableList<Products>,
    private val quantityListener: TicketViewHolder?,
    private val favoriteListener: FavoriteListener?,
    private val editable: Boolean,
) : RecyclerView.Adapter<ProductListAdapter.ProductRow>() {

    /** The products screen's cart: counts and favourites can be changed. */
    constructor(context: Context, items: MutableList<Products>, quantityListener: TicketViewHolder, favoriteListener: FavoriteListener) :
        this(items, quantityListener, favoriteListener, true)

    /** A product list; [editable] decides whether the counts can be changed. */
    constructor(items: List<Products>, quantityListener: TicketViewHolder, editable: Boolean) :
        this(items.toMutableList(), quantityListener, quantityListener as? FavoriteListener, editable)

    /** The checkout summary's rows. */
    constructor(context: Context, items: MutableList<Products>, fragment: CheckoutFragment, editable: Boolean) :
        this(items, null, null, editable)

    /** The products, in list order, with their current counts. */
    fun getFirstList(): List<Products> = items

    class ProductRow(view: View) : RecyclerView.ViewHolder(view) {
        val favorite: ImageView = view.findViewById(R.id.product_favorite)
        val name: TextView = view.findViewById(R.id.product_name)
        val price: TextView = view.findViewById(R.id.product_price)
        val minus: Button = view.findViewById(R.id.product_minus)
        val quantity: TextView = view.findViewById(R.id.product_quantity)
        val plus: Button = view.findViewById(R.id.product_plus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductRow =
        ProductRow(LayoutInflater.from(parent.context).inflate(R.layout.product_list_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ProductRow, position: Int) {
        val product = items[position]
        val count = product.totalSelections ?: 0
        val context = holder.itemView.context
        holder.name.text = product.productDescription
        holder.price.text = context.getString(R.string.product_price, AppUtils2.formatTwoDecimals(product.price))
        holder.quantity.text = if (editable) count.toString() else context.getString(R.string.product_quantity_summary, count)
        holder.minus.visibility = if (editable) View.VISIBLE else View.GONE
        holder.plus.visibility = if (editable) View.VISIBLE else View.GONE
        holder.favorite.visibility = if (editable && favoriteListener != null) View.VISIBLE else View.GONE
        holder.favorite.alpha = if (product.isAddedInFavourite) 1f else 0.3f
        holder.minus.isEnabled = count > 0
        holder.minus.setOnClickListener { changeCount(holder.bindingAdapterPosition, -1) }
        holder.plus.setOnClickListener { changeCount(holder.bindingAdapterPosition, 1) }
        holder.favorite.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val starred = items[at]
            starred.isAddedInFavourite = !starred.isAddedInFavourite
            notifyItemChanged(at)
            favoriteListener?.onFavoriteChanged(starred)
        }
    }

    /** Adds [delta] to the product's count (never below 0) and tells the screen. */
    private fun changeCount(position: Int, delta: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val product = items[position]
        val count = ((product.totalSelections ?: 0) + delta).coerceAtLeast(0)
        product.totalSelections = count
        notifyItemChanged(position)
        quantityListener?.onQuantityChanged(product)
    }
}
