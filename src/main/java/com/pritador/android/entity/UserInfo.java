/*
 * Carries a user's profile as nullable strings and is Serializable, so the whole object can be
 * passed or stored in one piece. Each setter stores its argument as given. On read, three date
 * getters, for start_time, end_time and diangong_end_time, cut the stored text to its first 10
 * characters, and getTownnames maps null to an empty string. Every other getter returns its field
 * unchanged.
 */
package com.pritador.android.entity;

public class UserInfo implements java.io.Serializable {
	
	/**
	 * None of the fields has an initializer, so each starts null.
	 */
	private String address;
    private String area;
    private String areanames;
    private String bankname;
    private String banknumber;
    private String bankusername;
    private String baoxian_image;
    private String baoxian;
    private String bigclassid;
    private String cardid;
    private String city;
    private String cityarr;
    private String cityname;
    private String citynames;
    private String diangong_end_time;
    private String diangong_image;
    private String diangongzheng;
    private String doarea;
    private String email;
    private String end_time;
    private String gongling;
    private String gongzhong;
    private String id;
    private String ismanage;
    private String memberid;
    private String mobile;
    private String mobile1;
    private String pic;
    private String province;
    private String provincename;
    private String provincenames;
    private String qq;
    private String shenfenzheng;
    private String shenfenzheng_back;
    private String shenfenzheng_hand;
    private String start_time;
    private String telphone;
    private String touxiang;
    private String touxiang1;
    private String town;
    private String townnames;
    private String truename;
    private String truename2;
    private String username;
    private String zhibaojin;
	
    
    /**
     * Keeps the first 10 characters, so YYYY-MM-DD HH:MM:SS reads as YYYY-MM-DD. Shorter text
     * comes back whole and null stays null, so callers still need a null check.
     */
    public String getDiangong_end_time() {
        return diangong_end_time != null ? (diangong_end_time.length() < 10 ? diangong_end_time : diangong_end_time.substring(0, 10)) : diangong_end_time;
    }
    /**
     * Stores the full text. Trimming happens only in the getter, so the serialized object keeps
     * the time part.
     */
    public void setDiangong_end_time(String diangong_end_time) {
        this.diangong_end_time = diangong_end_time;
    }
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	
	/**
	 * Unlike the other name getters, this one maps null to "", so its result can be shown or
	 * joined to other text directly.
	 */
	public String getTownnames() {
		return townnames==null ? "" : townnames;
	}
	/**
	 * Null may be stored here; getTownnames hides it when the value is read.
	 */
	public void setTownnames(String townnames) {
		this.townnames = townnames;
	}
    public String getShenfenzheng_back() {
		return shenfenzheng_back;
	}

	public void setShenfenzheng_back(String shenfenzheng_back) {
		this.shenfenzheng_back = shenfenzheng_back;
	}

	public String getShenfenzheng_hand() {
		return shenfenzheng_hand;
	}

	public void setShenfenzheng_hand(String shenfenzheng_hand) {
		this.shenfenzheng_hand = shenfenzheng_hand;
	}
    
	
	public String getBankusername() {
		return bankusername;
	}

	public void setBankusername(String bankusername) {
		this.bankusername = bankusername;
	}
	
	public String getDiangong_image() {
		return diangong_image;
	}

	public void setDiangong_image(String diangong_image) {
		this.diangong_image = diangong_image;
	}
	
	/**
	 * Trims to 10 characters in the same way as getDiangong_end_time, and null is returned as
	 * null.
	 */
	public String getEnd_time() {
	    return end_time != null ? (end_time.length() < 10 ? end_time : end_time.substring(0, 10)) :  end_time;
	}

	/**
	 * Keeps the full value; only getEnd_time trims it.
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	
	public String getBaoxian_image() {
		return baoxian_image;
	}
	
	public void setBaoxian_image(String baoxian_image) {
		this.baoxian_image = baoxian_image;
	}
	
	/**
	 * Text of 10 or more characters yields characters 0 to 9, and shorter text is returned
	 * unchanged.
	 */
	public String getStart_time() {
		return start_time != null ? (start_time.length() < 10 ? start_time : start_time.substring(0, 10)) : start_time;
	}
	
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	/**
	 * Returns null when unset, unlike getTownnames.
	 */
	public String getProvincenames() {
		return provincenames;
	}
	public void setProvincenames(String provincenames) {
		this.provincenames = provincenames;
	}
	public String getCitynames() {
		return citynames;
	}
	public void setCitynames(String citynames) {
		this.citynames = citynames;
	}
	public String getAreanames() {
		return areanames;
	}
	public void setAreanames(String areanames) {
		this.areanames = areanames;
	}
	
	/**
	 * province, city and area are separate from provincename, cityname and the plural name fields;
	 * no getter derives one from another.
	 */
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * touxiang and touxiang1 are separate fields, and neither setter touches the other.
	 */
	public String getTouxiang1() {
		return touxiang1;
	}
	public void setTouxiang1(String touxiang1) {
		this.touxiang1 = touxiang1;
	}
	public String getTouxiang() {
		return touxiang;
	}
	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}
	public String getDiangongzheng() {
		return diangongzheng;
	}
	public void setDiangongzheng(String diangongzheng) {
		this.diangongzheng = diangongzheng;
	}
	public String getGongling() {
		return gongling;
	}
	public void setGongling(String gongling) {
		this.gongling = gongling;
	}
	public String getBaoxian() {
		return baoxian;
	}
	public void setBaoxian(String baoxian) {
		this.baoxian = baoxian;
	}
	public String getGongzhong() {
		return gongzhong;
	}
	public void setGongzhong(String gongzhong) {
		this.gongzhong = gongzhong;
	}
	public String getZhibaojin() {
		return zhibaojin;
	}
	public void setZhibaojin(String zhibaojin) {
		this.zhibaojin = zhibaojin;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getShenfenzheng() {
		return shenfenzheng;
	}
	public void setShenfenzheng(String shenfenzheng) {
		this.shenfenzheng = shenfenzheng;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getBanknumber() {
		return banknumber;
	}
	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}
	public String getBigclassid() {
		return bigclassid;
	}
	public void setBigclassid(String bigclassid) {
		this.bigclassid = bigclassid;
	}
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getCityarr() {
		return cityarr;
	}
	public void setCityarr(String cityarr) {
		this.cityarr = cityarr;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	
	public String getDoarea() {
		return doarea;
	}
	public void setDoarea(String doarea) {
		this.doarea = doarea;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	/**
	 * mobile1 is stored apart from mobile, and setting one leaves the other as it was.
	 */
	public String getMobile1() {
		return mobile1;
	}
	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}
	public String getProvincename() {
		return provincename;
	}
	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getIsmanage() {
		return ismanage;
	}
	public void setIsmanage(String ismanage) {
		this.ismanage = ismanage;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}

	   /**
	    * truename2 is independent of truename, and setting one leaves the other as it was.
	    */
	   public String getTruename2() {
		    return truename2;
		}
		public void setTruename2(String truename2) {
		    this.truename2 = truename2;
		}
	/**
	 * Returned as stored, so it is null until setUsername is called.
	 */
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
}
