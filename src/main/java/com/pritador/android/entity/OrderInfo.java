/*
 * Carries one order's fields, mostly as strings, plus a nullable Integer TradeSource and an int
 * orderType; it is Serializable, so the whole object can be passed along. Most getters return the
 * stored value as is. getTradeAprices and getTradeAcreated reformat the value when it is read, and
 * getTradeAcreated1 returns the raw value. Fields that start as "" can be read without null checks
 * until a setter stores null.
 */
package com.pritador.android.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	/**
	 * Fields with an initializer start as "". TradeClassid, TradeIsgauged and TradeIsyuyue have
	 * none, but the constructor sets TradeIsyuyue.
	 */
	private String TradeClassid,TradeIsgauged,TradeIsyuyue,TradeFankuiid="",TradePic="",TradeId="",TradeTid="",Tmallname="",TradeMobile="",TradeAddress="" ;
	/**
	 * Tradebeizhu, zhuandan and Tradebeizhutime start null; only TradeKcreated starts as "".
	 */
	private String Tradebeizhu,zhuandan,Tradebeizhutime,TradeKcreated="";
	private String TradeMemberid="",TradeLinkman="",TypeProductname="",TradeAprices="";
	private String TradeContent="",TradeContent2="",TradeMasscontent="",TradeAcreated="",TradeCreated="";
	/**
	 * TradeSource is boxed, so it stays null until set, while orderType is a primitive that
	 * defaults to 0.
	 */
	private Integer TradeSource;
	private String TradeYunYingId;
	/**
	 * TradeIsdo and TradeYunYingId start null.
	 */
	private String TradeStatus = "",TradeIsdo;
    private int orderType;
    private String count="";
    private String total="";
    private String MsfHexiao="";

	/**
	 * TradeStatus and TradePic already start as "". The constructor sets them again and also
	 * changes TradeIsyuyue from null to "".
	 */
	public OrderInfo() {
		super();
		TradeStatus = "";
		TradePic = "";
		TradeIsyuyue = "";
	}
	
	public Integer getTradeSource() {
		return TradeSource;
	}

	public void setTradeSource(Integer tradeSource) {
		TradeSource = tradeSource;
	}

	public String getTradeIsdo() {
		return TradeIsdo;
	}

	public void setTradeIsdo(String tradeIsdo) {
		TradeIsdo = tradeIsdo;
	}

	public String getTradeYunYingId() {
		return TradeYunYingId;
	}

	public void setTradeYunYingId(String tradeYunYingId) {
		TradeYunYingId = tradeYunYingId;
	}

	public String getTradebeizhu() {
		return Tradebeizhu;
	}

	public void setTradebeizhu(String tradebeizhu) {
		Tradebeizhu = tradebeizhu;
	}

	public String getTradebeizhutime() {
		return Tradebeizhutime;
	}

	public void setTradebeizhutime(String tradebeizhutime) {
		Tradebeizhutime = tradebeizhutime;
	}

	public String getZhuandan() {
		return zhuandan;
	}

	public void setZhuandan(String zhuandan) {
		this.zhuandan = zhuandan;
	}

	public String getTradeClassid() {
		return TradeClassid;
	}

	public void setTradeClassid(String tradeClassid) {
		this.TradeClassid = tradeClassid;
	}
	  public String getTradeIsgauged() {
			return TradeIsgauged;
		}

		public void setTradeIsgauged(String tradeIsgauged) {
			this.TradeIsgauged = tradeIsgauged;
		}
		public String getTradeIsyuyue() {
			return TradeIsyuyue;
		}

		public void setTradeIsyuyue(String TradeIsyuyue) {
			this.TradeIsyuyue = TradeIsyuyue;
		}
	
	
	public String getTradeFankuiid() {
		return TradeFankuiid;
	}

	public void setTradeFankuiid(String tradeFankuiid) {
		this.TradeFankuiid = tradeFankuiid;
	}

  public String getTradePic() {
		return TradePic;
	}

	public void setTradePic(String tradepic) {
		TradePic=tradepic;
	}	
	
	public String getTradeStatus() {
		return TradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.TradeStatus = tradeStatus;
	}
	public String getMsfHexiao() {
			return MsfHexiao;
	}

	public void setMsfHexiao(String msfHexiao) {
		this.MsfHexiao = msfHexiao;
	}
	
	
	public String getTradeCreated() {
		return TradeCreated;
	}
	/**
	 * Returns the same field as getTradeCreated, unchanged.
	 */
	public String getTradeCreated1() {
		return TradeCreated;
	}
	public void setTradeCreated(String tradeCreated) {
		this.TradeCreated = tradeCreated;
	}
	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getTradeId() {
		return TradeId;
	}

	public void setTradeId(String tradeId) {
		this.TradeId = tradeId;
	}

	public String getTradeTid() {
		return TradeTid;
	}

	public void setTradeTid(String tradeTid) {
		this.TradeTid = tradeTid;
	}

	
	public String getTradeMemberid() {
		return TradeMemberid;
	}

	public void setTradeMemberid(String tradeMemberid) {
		this.TradeMemberid= tradeMemberid;
	}
	
	
	public String getTmallname() {
		return Tmallname;
	}

	public void setTmallname(String tmallname) {
		this.Tmallname = tmallname;
	}
	
	 public String getTradeLinkman() {
			return TradeLinkman;
		}

		public void setTradeLinkman(String tradeLinkman) {
			this.TradeLinkman = tradeLinkman;
		}
		public String getTypeProductname() {
		return TypeProductname;
	}

	public void setTypeProductname(String typeProductname) {
		this.TypeProductname = typeProductname;
	}
	 public String getTradeMobile() {
			return TradeMobile;
		}

		public void setTradeMobile(String tradeMobile) {
			this.TradeMobile = tradeMobile;
		}
		
		 public String getTradeAddress() {
				return TradeAddress;
			}

			public void setTradeAddress(String tradeAddress) {
				this.TradeAddress = tradeAddress;
			}
	
	 /**
	  * Puts the fullwidth yuan sign in front of the stored text. "128" reads as "￥128", an empty
	  * value as "￥" alone, and a null stored through the setter as "￥null".
	  */
	 public String getTradeAprices() {
			return "￥"+TradeAprices;
		}

		public void setTradeAprices(String tradeAprices) {
			this.TradeAprices = tradeAprices;
		}
		public String getTradeContent() {
			return TradeContent;
		}

		public void setTradeContent(String tradeContent) {
			this.TradeContent = tradeContent;
		}
		public String getTradeContent2() {
			return TradeContent2;
		}

		public void setTradeContent2(String tradeContent2) {
			this.TradeContent2 = tradeContent2;
		}
		public String getTradeMasscontent() {
			return TradeMasscontent;
		}

		public void setTradeMasscontent(String tradeMasscontent) {
			this.TradeMasscontent = tradeMasscontent;
		}
		/**
		 * Keeps the first 16 characters, and shorter values come back whole. A 19-character
		 * YYYY-MM-DD HH:MM:SS value becomes YYYY-MM-DD HH:MM. length() is called directly, so if
		 * null is stored through the setter this getter throws.
		 */
		public String getTradeAcreated() {
			return TradeAcreated.length()<16?TradeAcreated:TradeAcreated.substring(0,16);
				}
		/**
		 * Returns TradeAcreated without trimming.
		 */
		public String getTradeAcreated1() {
			return TradeAcreated;
				}
		public void setTradeAcreated(String tradeAcreated) {
			this.TradeAcreated = tradeAcreated;
		}
		
		public String getTradeKcreated() {
			return TradeKcreated;
				}
		/**
		 * Returns the same field as getTradeKcreated; TradeKcreated is never trimmed.
		 */
		public String getTradeKcreated1() {
			return TradeKcreated;
				}
		public void setTradeKcreated(String tradeKcreated) {
			this.TradeKcreated = tradeKcreated;
		}
		/**
		 * count and total start as "" and are held as text.
		 */
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
}
