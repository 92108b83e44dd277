/*
 * Holds one listing row as plain fields with get and set pairs. MySpeakerAdapter reads only name
 * and company, and type, image, position and agendaID have setters but no getters here.
 */
package com.fenrovo.conference2016;

/** One row of the NavigationFull listing. */
public class SpeakerListingSearch {
	/**
	 * Boxed, so it stays null until it is set, as menuID does, while the int fields type and
	 * agendaID start at zero.
	 */
	private Integer contactID;
	private int type;
	private String name;
	private String company;
	private String image;
	private String position;
	private String pdf;
	private Integer menuID;
	private int agendaID;

	public Integer getContactID() {
		return contactID;
	}

	public void setContactID(Integer contactID) {
		this.contactID = contactID;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPDF() {
		return pdf;
	}

	public void setPDF(String pdf) {
		this.pdf = pdf;
	}

	public Integer getMenuID() {
		return menuID;
	}

	public void setMenuID(Integer menuID) {
		this.menuID = menuID;
	}

	public void setAgendaID(int agendaID) {
		this.agendaID = agendaID;
	}
}
