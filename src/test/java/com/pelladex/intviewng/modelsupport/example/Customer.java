/*
 * JPA entity for the example's customer rows, with a database-generated id, a name and a
 * changeable city; the DAO, descriptor and tests all work on it.
 */
package com.pelladex.intviewng.modelsupport.example;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

@Entity
public class Customer {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String name;
	private String city;

	/**
	 * JPA builds instances from rows through this no-argument constructor.
	 */
	protected Customer() {
	}

	public Customer(String name, String city) {
		this.name = name;
		this.city = city;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String toString() {
		return "#" + id + " " + name + " (" + city + ")";
	}
}
