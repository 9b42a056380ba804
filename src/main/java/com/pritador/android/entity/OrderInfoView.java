/*
 * Holds references to one order row's widgets as public fields, with no constructor and no
 * methods. Every field starts null, and other code assigns and reads the fields directly.
 */
package com.pritador.android.entity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class OrderInfoView {
	public TextView tv_ordertitle, tv_orderType, tv_order_right,
			tv_jdsgin,tv_tradestatus,
			tv_changetrade, tv_tradeid,tv_tradetid,tv_tradepic,tv_tradedatetime,tv_tradedatetime1, tv_tradeLinkman,
			tv_typeProductname,tv_tradeMobile,tv_tradeAddress,
			tv_tradeAprices,tv_tradeContent,tv_tradeMasscontent,
			tv_tradeAcreated,tv_tradeKcreated,tv_tradeAcreated1,tv_tradeKcreated1,
			tv_subscribefail_reason,  tv_location_navigation;
	public RelativeLayout rl_moreinfo;
	/**
	 * The declared type decides what each widget is, not the name prefix: btn_moreinfo is a
	 * TextView, tv_tiaomiaostatus below is an ImageView, and btn_order_middle is a LinearLayout.
	 */
	public TextView btn_moreinfo;
	public ImageView iv_order_right, iv_location_navigation,iv_memo,tv_tiaomiaostatus;

	public Button btn_order_left, btn_order_bottom;

	public LinearLayout btn_order_middle,traddr,ll_order_yestime,ll_moreinfo,
			ll_order_right, ll_proName,ll_memo,ll_location_navigation,ll_Installtel, ll_Installfail;
     public TableRow tr_subscribe_time;
    public TableRow  trtemp1, trmemo, trmoreinfo;

	public TextView tv_temp23;
}
