package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import com.zentalio.bellevile.R

/**
 * The wallets of the account: nickname, printed id and status of each. A tap hands the wallet to
 * [callback] (the retrieve screen) or [onItemClick] (the wallet list screen).
 */
class WalletListAdapter(private val context: Context) :
    ListAdapter<RetrieveWalletIdResponse.Result, WalletListAdapter.WalletViewHolder>(DIFF) {

    var callback: ((Any?) -> Unit)? = null
    var onItemClick: ((Any?) -> Unit)? = null

    class WalletViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.wallet_item_name)
        val idText: TextView = view.findViewById(R.id.wallet_item_printed_id)
        val statusText: TextView = view.findViewById(R.id.wallet_item_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder =
        WalletViewHolder(LayoutInflater.from(context).inflate(R.layout.wallet_item, parent, false))

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        val wallet = getItem(position)
        holder.nameText.text = wallet.nickname
        holder.idText.text = wallet.printedId
        holder.statusText.text = wallet.status
        holder.itemView.setOnClickListener {
            callback?.invoke(wallet)
            onItemClick?.invoke(wallet)
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<RetrieveWalletIdResponse.Result>() {
            override fun areItemsTheSame(a: RetrieveWalletIdResponse.Result, b: RetrieveWalletIdResponse.Result) =
                a.walletId == b.walletId

            override fun areContentsTheSame(a: RetrieveWalletIdResponse.Result, b: RetrieveWalletIdResponse.Result) =
                a == b
        }
    }
}
