/*
 * Service for administrator accounts that forwards lookups, saves and deletes to ManagerInfoDAO
 * and prints a console line naming the manager after each write.
 */
package com.welvenor.pan.service;

import com.welvenor.pan.dao.entity.ManagerInfo;
import com.welvenor.pan.dao.repository.ManagerInfoDAO;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ManagerInfoService {
    @Autowired
    ManagerInfoDAO managerInfoDAO;

    public ManagerInfo findByUsername(String username){
        return managerInfoDAO.findByUsername(username);
    }

    public void save(ManagerInfo managerInfo){
        managerInfoDAO.save(managerInfo);
        System.out.println("新增了"+managerInfo.getName()+"的管理员信息");
    }

    public void delete(ManagerInfo managerInfo){
        managerInfoDAO.delete(managerInfo);
        System.out.println("删除了"+managerInfo.getName()+"的管理员信息");
    }

    @Transactional
    public void update(ManagerInfo managerInfo){
        // Only username, password and salt are read: the username selects the row and the other
        // two overwrite it, so other fields changed on the object are not written. The DAO's
        // @Modifying query runs inside this method's transaction.
        String username = managerInfo.getUsername();
        String encodedPassword = managerInfo.getPassword();
        String salt = managerInfo.getSalt();
        managerInfoDAO.updateByUsername(username,encodedPassword,salt);
        System.out.println(managerInfo.getName()+"更改了ta的管理员信息");
    }
}
