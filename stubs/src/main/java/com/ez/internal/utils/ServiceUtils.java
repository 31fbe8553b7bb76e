package com.ez.internal.utils;

import java.util.HashMap;
import java.util.Map;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.projects.info.AnnotationsDbCheckerService;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ibm.ad.ann.core.AnnotationsDBUtils;
import com.ibm.ad.oauth2.service.SSOService;

import standin.ProjectRepository;
import standin.Settings;
import standin.SignInService;

/**
 * Stand-in for the maker's ServiceUtils: a registry of the services the plug-in looks up, here
 * the stand-in services over the settings and the H2 repositories.
 */
public class ServiceUtils {
	private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

	static {
		SERVICES.put(IProjectsService.class, (IProjectsService) Settings::projects);
		SERVICES.put(IMFConnectionService.class, (IMFConnectionService) (name, unused) -> ProjectRepository.of(name));
		SERVICES.put(AnnotationsDbCheckerService.class, (AnnotationsDbCheckerService) () -> {
			DatabaseInfo info = AnnotationsDBUtils.getAnnDbInfo();
			EZSourceConnection c = info == null ? null : AnnotationsDBUtils.getInstance().getConnection(info);
			if (c != null) {
				AnnotationsDBUtils.getInstance().releaseEZSConnection(c);
			}
			return c != null;
		});
		SERVICES.put(SSOService.class, new SignInService());
	}

	/** @return the registered service, or null */
	public static Object getService(Class<?> serviceClass) {
		return SERVICES.get(serviceClass);
	}
}
