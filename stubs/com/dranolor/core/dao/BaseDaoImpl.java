/*
 * Stand-in for the maker's generic DAO, which can't be had: the members the project calls,
 * over Hibernate's current session. A filter map means property = value; keys that are no
 * property of the entity are left out.
 */
package com.dranolor.core.dao;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;

public class BaseDaoImpl<T, ID extends Serializable> {

	@Resource
	private SessionFactory sessionFactory;

	private final Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public BaseDaoImpl() {
		entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	protected Session getCurrentSession() {
		return sessionFactory.getCurrentSession();
	}

	public T getObjectById(ID id) {
		return getCurrentSession().get(entityClass, id);
	}

	public T getObjectByProperties(Map<String, Object> properties) {
		List<T> list = filter(properties).setMaxResults(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> listObjects(Map<String, Object> filterMap) {
		return filter(filterMap).list();
	}

	public void saveObject(T o) {
		getCurrentSession().merge(o);
	}

	public Serializable saveNewObject(T o) {
		return getCurrentSession().save(o);
	}

	public void deleteObject(T o) {
		getCurrentSession().delete(o);
	}

	public void deleteObjectById(ID id) {
		T o = getObjectById(id);
		if (o != null) {
			deleteObject(o);
		}
	}

	private Query<T> filter(Map<String, Object> filterMap) {
		EntityType<T> type = sessionFactory.getMetamodel().entity(entityClass);
		StringBuilder hql = new StringBuilder("from ").append(type.getName()).append(" where 1=1");
		for (Attribute<? super T, ?> attribute : type.getAttributes()) {
			if (filterMap.containsKey(attribute.getName())) {
				hql.append(" and ").append(attribute.getName()).append(" = :").append(attribute.getName());
			}
		}
		Query<T> query = getCurrentSession().createQuery(hql.toString(), entityClass);
		query.setProperties(filterMap);
		return query;
	}
}
