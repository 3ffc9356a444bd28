/*
 * Feeds a list of tickets into a RecyclerView-based pager, one page per ticket. onCreateViewHolder
 * inflates the ticket_page layout into a TicketViewHolder. onBindViewHolder looks up the ticket at
 * the position and has the holder fill in the event name, the code text, the prebuilt QR bitmap
 * and the void banner.
 */
package com.allevan.android.goevent.goframework.ticketing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.allevan.android.goevent.R
import com.allevan.android.goevent.goframework.manager.GOColorManager

class TicketsSlidePagerAdapter(
    private val tickets: List<Ticket>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = tickets.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull skips binding when the position falls outside the list, instead of throwing.
        tickets.getOrNull(position)?.let { ticket ->
            if (holder is TicketViewHolder) holder.bind(ticket)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TicketViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.ticket_page, parent, false
            )
        )

    inner class TicketViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        // Looks up each child view on every bind and overwrites all of them, so a recycled holder
        // shows nothing from its previous ticket.
        fun bind(ticket: Ticket) {

            val eventName = itemView.findViewById<TextView>(R.id.event_name)
            eventName.text = ticket.eventName
            eventName.setTextColor(GOColorManager.from(eventName.context).getColor("text"))

            val qrcodeValue = itemView.findViewById<TextView>(R.id.qrcode_value)
            qrcodeValue.text = ticket.qrCode
            qrcodeValue.setTextColor(GOColorManager.from(qrcodeValue.context).getColor("text"))

            val qrcodeImage = itemView.findViewById<ImageView>(R.id.qrcode_image)
            // A null qrCodeImage clears the image, so a reused page does not keep the previous
            // ticket's QR code.
            qrcodeImage.setImageBitmap(ticket.qrCodeImage)

            val voidBanner = itemView.findViewById<TextView>(R.id.void_banner)
            // Set in both directions because holders are reused across void and valid tickets.
            voidBanner.visibility = if(ticket.void) View.VISIBLE else View.GONE
        }
    }
}
