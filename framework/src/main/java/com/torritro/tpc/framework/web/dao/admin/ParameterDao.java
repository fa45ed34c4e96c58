/*
 * Repository for Parameter entities keyed by Long, getting its data access from the inherited
 * Hibernate base DAO, with a JdbcTemplate injected for plain SQL.
 */
package com.torritro.tpc.framework.web.dao.admin;

import com.starit.common.dao.hibernate4.HibernateBaseDaoImpl;
import com.torritro.tpc.framework.web.model.admin.Parameter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@SuppressWarnings("all")
@Repository
public class ParameterDao extends HibernateBaseDaoImpl<Parameter, Long>{

    @Autowired
    private JdbcTemplate jdbcTemplate;
}
