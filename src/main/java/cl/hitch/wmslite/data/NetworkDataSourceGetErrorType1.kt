package cl.hitch.wmslite.data

import com.google.gson.reflect.TypeToken

// Conserva el tipo genérico de la respuesta de error para Gson
class NetworkDataSourceGetErrorType1 : TypeToken<WmsLiteServiceResponse<String>>()
