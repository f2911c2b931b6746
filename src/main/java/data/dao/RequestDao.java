/*
 * ORMLite DAO for requests whose create also inserts each attached post-data parameter. The
 * parameters go through a second DAO on the same connection, after the request row itself.
 */
package data.dao;

import com.mivirio.iknow.model.PostData;
import com.mivirio.iknow.model.Request;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Collection;

public final class RequestDao extends BaseDaoImpl<Request,Long>
{
	public final Dao<PostData,Long> postDataDao;

	public RequestDao(ConnectionSource connection) throws SQLException
	{
		super(connection, Request.class);
		postDataDao = DaoManager.createDao(connection, PostData.class);
	}

	@Override
	public final int create(Request request) throws SQLException
	{
		int res = super.create(request);
		Collection<PostData> p = request.params;
		// Null or empty parameter collections insert nothing extra.
		if (p != null && !p.isEmpty())
		{
			for (PostData data : p)
			{
				// Links each parameter back to its request before inserting it.
				data.request = request;
				postDataDao.create(data);
			}
		}
		// Only the request row's count is returned.
		return res;
	}
}
